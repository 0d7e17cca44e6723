// Stand-in for Minecraft 1.16.1 class_315 (GameOptions): the options and key bindings the mod reads.
package net.minecraft;

/**
 * Holds only defaults; unlike the game, no options file is read or written.
 */
public class class_315 {
    public final class_304 field_1894 = new class_304("key.forward", class_3675.class_307.field_1668, 87, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", class_3675.class_307.field_1668, 83, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", class_3675.class_307.field_1668, 65, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", class_3675.class_307.field_1668, 68, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", class_3675.class_307.field_1668, 32, "key.categories.movement");
    public final class_304 field_1832 = new class_304("key.sneak", class_3675.class_307.field_1668, 340, "key.categories.movement");
    public final class_304 field_1907 = new class_304("key.playerlist", class_3675.class_307.field_1668, 258, "key.categories.multiplayer");
    public int field_1850;
    public String field_1883 = "en_us";
}
