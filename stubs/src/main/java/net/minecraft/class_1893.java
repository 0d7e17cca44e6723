// Stand-in for Minecraft 1.16.1 class_1893 (Enchantments): the enchantments the mod names.
package net.minecraft;

public class class_1893 {
    public static final class_1887 field_9099 = new class_1887("silk_touch");
}
