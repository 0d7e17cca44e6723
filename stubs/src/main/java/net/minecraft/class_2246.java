// Stand-in for Minecraft 1.16.1 class_2246 (Blocks): the blocks the mod names, registered by id.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = r("air", new class_2248()), field_10340 = r("stone", new class_2248()),
            field_10375 = r("tnt", new class_2248()), field_10164 = r("lava", new class_2248(true)), field_10034 = r("chest", new class_2248());

    private static class_2248 r(String id, class_2248 block) {
        return class_2378.field_11146.method_10272(class_5321.method_29179(class_2378.field_11146.field_25098, new class_2960(id)), block);
    }
}
