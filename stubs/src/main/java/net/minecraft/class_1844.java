// Stand-in for Minecraft 1.16.1 class_1844 (PotionUtil): the potion kept in the stack's tag.
package net.minecraft;

public class class_1844 {
    public static class_1842 method_8063(class_1799 stack) {
        class_2487 tag = stack.method_7969();
        Object p = tag == null ? null : tag.get("Potion");
        return p instanceof class_1842 ? (class_1842) p : class_1847.field_8984;
    }
    /**
     * Stores the potion object itself, not its registry id string as Minecraft does.
     */
    public static class_1799 method_8061(class_1799 stack, class_1842 potion) { stack.method_7948().put("Potion", potion); return stack; }
}
