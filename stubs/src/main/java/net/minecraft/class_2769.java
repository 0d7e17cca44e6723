// Stand-in for Minecraft 1.16.1 class_2769 (Property): plain state for running the mod here.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    private final String field_12616;

    protected class_2769(String name) { field_12616 = name; }

    @Override public String toString() { return field_12616; }
}
