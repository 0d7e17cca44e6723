// Stand-in for Minecraft 1.16.1 class_1293 (StatusEffectInstance): plain state for running the mod here.
package net.minecraft;

public class class_1293 {
}
