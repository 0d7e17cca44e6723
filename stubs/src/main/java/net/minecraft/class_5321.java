// Stand-in for Minecraft 1.16.1 class_5321 (RegistryKey): plain state for running the mod here.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_5321<T> {
    private static final Map<String, class_5321<?>> INSTANCES = new ConcurrentHashMap<>();
    private final class_2960 field_25136;
    private final class_2960 field_25137;

    private class_5321(class_2960 registry, class_2960 value) { field_25136 = registry; field_25137 = value; }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        return (class_5321<T>) INSTANCES.computeIfAbsent(registry + "/" + value, k -> new class_5321<>(registry, value));
    }
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) { return of(registry.field_25137, value); }
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) { return of(new class_2960("root"), registry); }
    public class_2960 method_29177() { return field_25137; }
    @Override public String toString() { return "ResourceKey[" + field_25136 + " / " + field_25137 + "]"; }
}
