// Stand-in for Minecraft 1.16.1 class_1747 (BlockItem): plain state for running the mod here.
package net.minecraft;

public class class_1747 extends class_1792 {
}
