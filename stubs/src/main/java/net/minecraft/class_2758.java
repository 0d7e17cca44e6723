// Stand-in for Minecraft 1.16.1 class_2758 (IntProperty): plain state for running the mod here.
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    protected class_2758(String name) { super(name); }

    /**
     * Ignores min and max, which IntProperty.of checks and keeps.
     */
    public static class_2758 method_11867(String name, int min, int max) { return new class_2758(name); }
}
