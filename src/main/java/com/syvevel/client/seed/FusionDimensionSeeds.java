/*
 * Keeps the overworld, nether and end seeds of one fusion session in static fields, turned on by
 * activate and off by deactivate, and maps a world's dimension to the matching seed.
 */
package com.syvevel.client.seed;

import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * 融合种子跨维度桥接：暂存当前融合会话的主世界 / 地狱 / 末地三方种子，
 * 下游按世界维度取对应的种子。
 */
public final class FusionDimensionSeeds {

    private FusionDimensionSeeds() {}

    private static boolean active = false;
    /**
     * deactivate clears only active, so these values outlive it and the getters keep returning the
     * last activated seeds.
     */
    private static long overworldSeed = 0L;
    private static long netherSeed = 0L;
    private static long endSeed = 0L;

    /**
     * 激活融合模式并记录三方种子。传入 {@code null} 相当于 {@link #deactivate()}，
     * 调用点不需要先判空。
     */
    public static void activate(FusionSeed fusion) {
        if (fusion == null) {
            deactivate();
            return;
        }
        overworldSeed = fusion.getOverworldSeed();
        netherSeed = fusion.getNetherSeed();
        endSeed = fusion.getEndSeed();
        active = true;
    }

    public static void deactivate() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    /** 最近一次激活时记录的地狱种子；从未激活过时为 0。 */
    public static long getNetherSeed() {
        return netherSeed;
    }

    /** 最近一次激活时记录的末地种子；从未激活过时为 0。 */
    public static long getEndSeed() {
        return endSeed;
    }

    /**
     * 按 world 维度键返回融合模式下应该用的种子；未激活、world 不是世界或维度不是原版三维度时返回 null，
     * 供 helper 判定"走融合路径还是原版路径"。
     */
    public static Long seedFor(class_1936 world) {
        if (!active || !(world instanceof class_1937)) return null;
        class_5321<class_1937> dim = ((class_1937) world).method_27983();
        // Dimension keys are compared by identity against the three constants; any other dimension
        // gives null even while active.
        if (dim == class_1937.field_25179) return overworldSeed;
        if (dim == class_1937.field_25180) return netherSeed;
        if (dim == class_1937.field_25181) return endSeed;
        return null;
    }
}
