// Stand-in for Minecraft 1.16.1 class_3532 (MathHelper): plain state for running the mod here.
package net.minecraft;

public class class_3532 {
    public static int method_15357(double v) { return (int) Math.floor(v); }
    public static int method_15340(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
