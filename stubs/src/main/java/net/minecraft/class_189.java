// Stand-in for Minecraft 1.16.1 class_189 (AdvancementFrame): plain state for running the mod here.
package net.minecraft;

public enum class_189 { field_1254, field_1249, field_1250 }
