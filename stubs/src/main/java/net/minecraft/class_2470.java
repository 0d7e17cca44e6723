// Stand-in for Minecraft 1.16.1 class_2470 (BlockRotation): plain state for running the mod here.
package net.minecraft;

import java.util.Random;

public enum class_2470 {
    field_11467, field_11463, field_11464, field_11465;

    public class_2470 method_10501(class_2470 other) { return values()[(ordinal() + other.ordinal()) % 4]; }
    public static class_2470 method_16548(Random random) { return values()[random.nextInt(4)]; }
}
