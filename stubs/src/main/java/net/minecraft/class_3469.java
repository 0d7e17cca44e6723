// Stand-in for Minecraft 1.16.1 class_3469 (StatHandler): plain state for running the mod here.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3469 {
    protected final Map<class_3445<?>, Integer> field_15431 = new ConcurrentHashMap<>();

    public void method_15023(class_1657 player, class_3445<?> stat, int value) { field_15431.put(stat, value); }
    public int method_15025(class_3445<?> stat) { return field_15431.getOrDefault(stat, 0); }
}
