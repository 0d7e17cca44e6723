// Stand-in for Minecraft 1.16.1 class_2902 (Heightmap): plain state for running the mod here.
package net.minecraft;

public class class_2902 {
    public enum class_2903 { field_13194, field_13202, field_13203 }
}
