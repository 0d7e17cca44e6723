// Stand-in for Minecraft 1.16.1 class_1293 (StatusEffectInstance): plain state for running the mod here.
package net.minecraft;

public class class_1293 {
    private final class_1291 field_5896;
    private final int field_5895;

    public class_1293(class_1291 type, int duration) { field_5896 = type; field_5895 = duration; }

    public class_1291 method_5579() { return field_5896; }
}
