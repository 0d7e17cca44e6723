// Stand-in for Minecraft 1.16.1 class_2818 (WorldChunk): holds its structure starts.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_2818 implements class_2791 {
    private final class_1923 field_12863;
    private final Map<class_3195<?>, class_3449<?>> field_12864 = new ConcurrentHashMap<>();

    /**
     * Keeps no world reference, unlike WorldChunk.
     */
    public class_2818(class_1937 world, class_1923 pos) { field_12863 = pos; }

    @Override public class_1923 method_12004() { return field_12863; }
    @Override public class_3449<?> method_12181(class_3195<?> feature) { return field_12864.get(feature); }
    @Override public void method_12184(class_3195<?> feature, class_3449<?> start) { field_12864.put(feature, start); }
}
