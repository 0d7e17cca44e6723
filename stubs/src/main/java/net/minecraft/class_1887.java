// Stand-in for Minecraft 1.16.1 class_1887 (Enchantment): plain state for running the mod here.
package net.minecraft;

public class class_1887 {
    private final String name;

    public class_1887(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
