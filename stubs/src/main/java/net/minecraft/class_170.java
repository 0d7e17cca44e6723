// Stand-in for Minecraft 1.16.1 class_170 (AdvancementRewards): counts how often it was applied.
package net.minecraft;

public class class_170 {
    private final int field_1163;
    private final class_2960[] field_1164, field_1162;
    private final class_2158.class_2159 field_1165;
    public int stubApplied;

    public class_170(int experience, class_2960[] loot, class_2960[] recipes, class_2158.class_2159 function) {
        field_1163 = experience; field_1164 = loot; field_1162 = recipes; field_1165 = function;
    }

    public void method_748(class_3222 player) { stubApplied++; }
}
