// Stand-in for Minecraft 1.16.1 class_2348 (DefaultedRegistry): plain state for running the mod here.
package net.minecraft;

import com.mojang.serialization.Lifecycle;

public class class_2348<T> extends class_2370<T> {
    private final class_2960 field_11014;

    public class_2348(String defaultId, class_5321<? extends class_2378<T>> key, Lifecycle lifecycle) {
        super(key, lifecycle);
        field_11014 = new class_2960(defaultId);
    }

    @Override public class_2960 method_10221(T entry) { class_2960 id = super.method_10221(entry); return id == null ? field_11014 : id; }
    @Override public T method_10223(class_2960 id) { T t = id == null ? null : super.method_10223(id); return t == null ? byId.get(field_11014) : t; }
}
