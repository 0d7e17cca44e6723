// Stand-in for Minecraft 1.16.1 class_170 (AdvancementRewards): counts how often it was applied.
package net.minecraft;

public class class_170 {
    public int stubApplied;

    public class_170(int experience, class_2960[] loot, class_2960[] recipes, class_2158.class_2159 function) { }

    /**
     * Counts only and grants nothing, unlike Minecraft's rewards.
     */
    public void method_748(class_3222 player) { stubApplied++; }
}
