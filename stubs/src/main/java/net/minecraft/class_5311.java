// Stand-in for Minecraft 1.16.1 class_5311 (StructuresConfig): plain state for running the mod here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5311 {
    private final Map<class_3195<?>, class_5314> field_24822;

    public class_5311(Map<class_3195<?>, class_5314> structures) { field_24822 = new LinkedHashMap<>(structures); }

    public Map<class_3195<?>, class_5314> method_28598() { return field_24822; }
}
