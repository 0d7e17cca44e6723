// Stand-in for Minecraft 1.16.1 class_2378 (Registry): plain state for running the mod here.
package net.minecraft;

import com.mojang.serialization.Lifecycle;

public abstract class class_2378<T> implements Iterable<T> {
    public static final class_5321<class_2378<class_5363>> field_25490 = class_5321.method_29180(new class_2960("dimension"));
    public static final class_2348<class_1792> field_11142 =
            new class_2348<>("air", class_5321.method_29180(new class_2960("item")), Lifecycle.experimental());
    public static final class_2348<class_2248> field_11146 =
            new class_2348<>("air", class_5321.method_29180(new class_2960("block")), Lifecycle.experimental());
    static {
        try { Class.forName("net.minecraft.class_1802", true, class_2378.class.getClassLoader());
              Class.forName("net.minecraft.class_2246", true, class_2378.class.getClassLoader()); }
        catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    protected final class_5321<? extends class_2378<T>> field_25098;

    protected class_2378(class_5321<? extends class_2378<T>> key) { field_25098 = key; }

    public abstract class_2960 method_10221(T entry);
    public abstract T method_10223(class_2960 id);
}
