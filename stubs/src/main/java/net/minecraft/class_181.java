// Stand-in for Minecraft 1.16.1 class_181 (LootContextParameters): the parameters the mod reads.
package net.minecraft;

public class class_181 {
    public static final class_169<class_1297> field_1226 = new class_169<>(new class_2960("this_entity"));
    public static final class_169<class_1657> field_1233 = new class_169<>(new class_2960("last_damage_player"));
    public static final class_169<class_1282> field_1231 = new class_169<>(new class_2960("damage_source"));
    public static final class_169<class_1799> field_1229 = new class_169<>(new class_2960("tool"));
}
