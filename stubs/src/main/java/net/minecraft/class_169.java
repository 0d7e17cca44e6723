// Stand-in for Minecraft 1.16.1 class_169 (LootContextParameter): plain state for running the mod here.
package net.minecraft;

public class class_169<T> {
    private final class_2960 field_1160;

    public class_169(class_2960 id) { field_1160 = id; }

    @Override public String toString() { return "<parameter " + field_1160 + ">"; }
}
