// Stand-in for Minecraft 1.16.1 class_3485 (StructureManager): templates read from data/<ns>/structures/<path>.nbt on the class path.
package net.minecraft;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

public class class_3485 {
    final Map<class_2960, class_3499> field_15431 = new TreeMap<>();

    /**
     * Only the class path is read here, whereas the game first tries the world's generated
     * templates and then the data packs.
     */
    public synchronized class_3499 method_15091(class_2960 id) {
        return field_15431.computeIfAbsent(id, k -> {
            class_3499 s = new class_3499();
            try (InputStream in = class_3485.class.getResourceAsStream("/data/" + k.method_12836() + "/structures/" + k.method_12832() + ".nbt")) {
                if (in != null) s.method_15183(class_2507.method_10629(in));
            } catch (Exception ignored) { }
            return s;
        });
    }
}
