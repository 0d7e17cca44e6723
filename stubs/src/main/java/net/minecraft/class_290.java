// Stand-in for Minecraft 1.16.1 class_290 (VertexFormats): the formats the mod names.
package net.minecraft;

public class class_290 {
    public static final class_293 field_1585 = new class_293();
}
