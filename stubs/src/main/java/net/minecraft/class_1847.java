// Stand-in for Minecraft 1.16.1 class_1847 (Potions): the potions the mod names.
package net.minecraft;

public class class_1847 {
    public static final class_1842 field_8984 = new class_1842("empty"), field_8991 = new class_1842("water"), field_8978 = new class_1842("field_8978"),
            field_8987 = new class_1842("fire_resistance");
}
