// Stand-in for Minecraft 1.16.1 class_5138 (StructureAccessor): plain state for running the mod here.
package net.minecraft;

public class class_5138 {
    private final class_1936 field_24404;

    public class_5138(class_1936 world, class_5285 options) { field_24404 = world; }
}
