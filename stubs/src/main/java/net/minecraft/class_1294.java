// Stand-in for Minecraft 1.16.1 class_1294 (StatusEffects): the effects the mod names.
package net.minecraft;

public class class_1294 {
    public static final class_1291 field_5899 = new class_1291(), field_5900 = new class_1291(), field_5904 = new class_1291(),
            field_5910 = new class_1291(), field_5912 = new class_1291(), field_5913 = new class_1291(), field_5925 = new class_1291();
}
