// Stand-in for Minecraft 1.16.1 class_60 (LootManager): the tables the mod names, each with a few plain drops.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_60 {
    private final Map<class_2960, class_52> field_970 = new LinkedHashMap<>();

    /**
     * The tables are fixed here and not loaded from data packs, so each one holds only these
     * drops.
     */
    public class_60() {
        put("blocks/gravel", class_1802.field_8110, class_1802.field_8145);
        put("entities/blaze", class_1802.field_8894);
        put("entities/rabbit", class_1802.field_8073);
        put("entities/shulker", class_1802.field_8815);
        put("entities/wither_skeleton", class_1802.field_8791);
        put("gameplay/piglin_bartering", class_1802.field_8276, class_1802.field_8281);
        put("chests/desert_pyramid", class_1802.field_8620, class_1802.field_8054);
    }

    private void put(String id, class_1792... drops) { field_970.put(new class_2960(id), new class_52(drops)); }

    public Set<class_2960> method_370() { return field_970.keySet(); }
    public class_52 method_367(class_2960 id) { return field_970.getOrDefault(id, class_52.field_948); }
}
