// Stand-in for Minecraft 1.16.1 class_1890 (EnchantmentHelper): levels kept in the stack's tag under the enchantment.
package net.minecraft;

public class class_1890 {
    public static int method_8225(class_1887 enchantment, class_1799 stack) {
        // Reads a number keyed by name, not Minecraft's Enchantments list.
        Object v = stack.method_7969() == null ? null : stack.method_7969().get(enchantment.toString());
        return v instanceof Integer ? (Integer) v : 0;
    }
}
