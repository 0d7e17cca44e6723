// Stand-in for Minecraft 1.16.1 class_4071 (Overlay): drawn over the screen, e.g. while resources load.
package net.minecraft;

public abstract class class_4071 extends class_332 implements class_4068 {
}
