// Stand-in for Minecraft 1.16.1 class_3445 (Stat): plain state for running the mod here.
package net.minecraft;

public class class_3445<T> {
    private final class_3448<T> field_15323;
    private final T field_15324;

    class_3445(class_3448<T> type, T value) { field_15323 = type; field_15324 = value; }

    @Override public String toString() { return field_15323 + ":" + field_15324; }
}
