// Stand-in for Minecraft 1.16.1 class_2487 (CompoundTag): named values kept in a map.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) { return values.containsKey(key); }
    public Object get(String key) { return values.get(key); }
    public void put(String key, Object value) { values.put(key, value); }
}
