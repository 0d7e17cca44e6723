// Stand-in for Minecraft 1.16.1 class_3448 (StatType): plain state for running the mod here.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3448<T> {
    private final Map<T, class_3445<T>> field_15325 = new ConcurrentHashMap<>();
    private final String name;

    class_3448(String name) { this.name = name; }

    public class_3445<T> method_14956(T key) { return field_15325.computeIfAbsent(key, k -> new class_3445<>(this, k)); }
    @Override public String toString() { return name; }
}
