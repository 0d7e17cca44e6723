// Stand-in for Minecraft 1.16.1 class_2370 (SimpleRegistry): plain state for running the mod here.
package net.minecraft;

import com.mojang.serialization.Lifecycle;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> extends class_2378<T> {
    protected final Map<class_2960, T> byId = new LinkedHashMap<>();
    protected final Map<T, class_2960> ids = new IdentityHashMap<>();

    /**
     * The lifecycle is ignored; SimpleRegistry records it.
     */
    public class_2370(class_5321<? extends class_2378<T>> key, Lifecycle lifecycle) { super(key); }

    public <V extends T> V method_10272(class_5321<T> key, V entry) {
        byId.put(key.method_29177(), entry);
        ids.put(entry, key.method_29177());
        return entry;
    }
    public T method_29107(class_5321<T> key) { return key == null ? null : byId.get(key.method_29177()); }
    @Override public class_2960 method_10221(T entry) { return ids.get(entry); }
    @Override public T method_10223(class_2960 id) { return byId.get(id); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
