// Stand-in for Minecraft 1.16.1 class_5314 (StructureConfig): plain state for running the mod here.
package net.minecraft;

public class class_5314 {
    private final int field_24821, field_24822, field_24823;

    public class_5314(int spacing, int separation, int salt) { field_24821 = spacing; field_24822 = separation; field_24823 = salt; }

    public int method_28803() { return field_24821; }
    public int method_28806() { return field_24822; }
    public int method_28808() { return field_24823; }
}
