// Stand-in for Minecraft 1.16.1 class_1934 (GameMode): plain state for running the mod here.
package net.minecraft;

public enum class_1934 { field_9218, field_9215, field_9216, field_9219, field_9220 }
