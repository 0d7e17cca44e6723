// Stand-in for Minecraft 1.16.1 class_1291 (StatusEffect): plain state for running the mod here.
package net.minecraft;

public class class_1291 {
}
