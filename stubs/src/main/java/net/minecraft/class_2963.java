// Stand-in for Minecraft 1.16.1 class_2963 (SingleStateFeatureConfig): plain state for running the mod here.
package net.minecraft;

public class class_2963 {
    public final class_2680 field_13883;

    public class_2963(class_2680 state) { field_13883 = state; }
}
