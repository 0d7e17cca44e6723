// Stand-in for Minecraft 1.16.1 class_2415 (BlockMirror): plain state for running the mod here.
package net.minecraft;

public enum class_2415 {
    field_11302, field_11300, field_11301
}
