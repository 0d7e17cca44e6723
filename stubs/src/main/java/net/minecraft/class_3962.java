// Stand-in for Minecraft 1.16.1 class_3962 (ComposterBlock): plain state for running the mod here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_3962 extends class_2248 {
    public static final class_2758 field_17565 = class_2758.method_11867("level", 0, 8);
    /**
     * Empty in this stub, unlike the real filled table.
     */
    public static final Map<class_1935, Float> field_17566 = new LinkedHashMap<>();
}
