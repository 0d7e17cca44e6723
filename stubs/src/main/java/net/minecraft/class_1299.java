// Stand-in for Minecraft 1.16.1 class_1299 (EntityType): one plain type per field the mod names.
package net.minecraft;

public class class_1299<T extends class_1297> {
    /**
     * Every type is typed with the base entity class, unlike Minecraft, where each carries its own
     * entity class.
     */
    public static final class_1299<class_1297> field_6097 = new class_1299<>("player"),
            field_21973 = new class_1299<>("field_21973"), field_22281 = new class_1299<>("field_22281"), field_23696 = new class_1299<>("field_23696"), field_6046 = new class_1299<>("field_6046"),
            field_6047 = new class_1299<>("field_6047"), field_6050 = new class_1299<>("field_6050"), field_6051 = new class_1299<>("field_6051"), field_6054 = new class_1299<>("field_6054"),
            field_6059 = new class_1299<>("field_6059"), field_6069 = new class_1299<>("field_6069"), field_6071 = new class_1299<>("field_6071"), field_6076 = new class_1299<>("field_6076"),
            field_6078 = new class_1299<>("field_6078"), field_6079 = new class_1299<>("field_6079"), field_6084 = new class_1299<>("field_6084"), field_6086 = new class_1299<>("field_6086"),
            field_6090 = new class_1299<>("field_6090"), field_6091 = new class_1299<>("field_6091"), field_6098 = new class_1299<>("field_6098"), field_6099 = new class_1299<>("field_6099"),
            field_6102 = new class_1299<>("field_6102"), field_6105 = new class_1299<>("field_6105"), field_6107 = new class_1299<>("field_6107"), field_6109 = new class_1299<>("field_6109"),
            field_6117 = new class_1299<>("field_6117"), field_6118 = new class_1299<>("field_6118"), field_6123 = new class_1299<>("field_6123"), field_6125 = new class_1299<>("field_6125"),
            field_6128 = new class_1299<>("field_6128"), field_6134 = new class_1299<>("field_6134"), field_6137 = new class_1299<>("field_6137"), field_6145 = new class_1299<>("field_6145"),
            field_6147 = new class_1299<>("field_6147");

    private final String name;

    private class_1299(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
