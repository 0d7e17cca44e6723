/*
 * Places lava lakes whose positions follow from the world seed and each center point, so a given
 * world and center always yield the same sequence of candidate points. placeNearStructures rings
 * the position it calls spawn with two lakes at 24 to 64 blocks. For each of two structure types
 * located from spawn with SEARCH_RADIUS, it then rings that structure with one lake at 80 to 120
 * blocks. placeAround does the sampling, height check and feature call for every ring.
 */
package com.syvevel.client;

import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2963;
import net.minecraft.class_3031;
import net.minecraft.class_3195;
import net.minecraft.class_3218;

/**
 * 岩浆湖放置：按世界种子确定性地在出生点与两类结构附近生成岩浆湖。
 */
public final class LavaPoolPlacer {

    // 在出生点/结构附近生成的岩浆湖数量与距离范围
    private static final int SEARCH_RADIUS = 128;
    private static final int SPAWN_LAKES = 2;
    private static final int SPAWN_MIN_DISTANCE = 24;
    private static final int SPAWN_MAX_DISTANCE = 64;
    private static final int STRUCTURE_LAKES = 1;
    private static final int STRUCTURE_MIN_DISTANCE = 80;
    private static final int STRUCTURE_MAX_DISTANCE = 120;

    private LavaPoolPlacer() {
    }

    /** 在世界出生点与附近结构周围按确定性算法生成岩浆湖。 */
    public static void placeNearStructures(class_3218 world) {
        if (world == null) return;

        class_2338 spawn = world.method_27911();
        SyveVelClient.LOGGER.info("[岩浆湖] 真实出生点 {}", spawn);
        placeAround(world, spawn, SPAWN_MIN_DISTANCE, SPAWN_MAX_DISTANCE, SPAWN_LAKES);

        placeNear(world, class_3195.field_24858, spawn);
        placeNear(world, class_3195.field_24847, spawn);
    }

    /** 在出生点附近找 {@code feature} 类型结构，并在其判定范围外放置岩浆湖。 */
    private static void placeNear(class_3218 world, class_3195<?> feature, class_2338 spawn) {
        class_2338 structure = world.method_8487(feature, spawn, SEARCH_RADIUS, false);
        if (structure == null) {
            SyveVelClient.LOGGER.warn("[岩浆湖] 出生点 {} 的 {} 格内未找到结构，跳过", spawn, SEARCH_RADIUS);
            return;
        }
        SyveVelClient.LOGGER.info("[岩浆湖] 找到结构 {}，在其判定范围外放置 {} 个岩浆湖", structure, STRUCTURE_LAKES);
        placeAround(world, structure, STRUCTURE_MIN_DISTANCE, STRUCTURE_MAX_DISTANCE, STRUCTURE_LAKES);

    }

    /** 在 {@code center} 水平距离 [minDistance,maxDistance] 的环内确定性取点，最多尝试 count*10 次，放下 count 个岩浆湖。 */
    private static void placeAround(class_3218 world, class_2338 center, int minDistance, int maxDistance, int count) {
        // 由世界种子与中心坐标混合出确定性的随机种子
        long seed = world.method_8412() * -7046029254386353131L + center.method_10063() * -4417276706812531889L;
        // The xor folds high bits of the mixed value into the low bits before it seeds
        // java.util.Random. A different center gives a different sequence, so spawn and each
        // structure get their own points.
        seed ^= seed >>> 29;
        Random random = new Random(seed);
        int placed = 0;
        int attempt = 0;
        // Tries are capped at ten per lake, so count 2 allows 20. Math.max keeps the cap at 10 for
        // count 0, though the loop then never runs.
        int maxAttempts = Math.max(count, 1) * 10;
        for (; placed < count && attempt < maxAttempts; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The angle is uniform over a full turn and the distance is uniform in [min, max), so
            // the spawn ring gives 24 plus up to 40. The rounded x and z offsets therefore land on
            // a ring around the center.
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            int x = (int) Math.round(Math.cos(angle) * distance);
            int z = (int) Math.round(Math.sin(angle) * distance);
            class_2338 target = center.method_10069(x, 0, z);

            // Chunk coordinates come from an arithmetic shift, so x = -17 maps to chunk -2; this
            // call runs before the height query on that column.
            world.method_8497(target.method_10263() >> 4, target.method_10260() >> 4);
            int topY = world.method_8624(class_2902.class_2903.field_13203, target.method_10263(), target.method_10260());
            if (topY <= 8) continue;
            class_2338 origin = new class_2338(target.method_10263(), topY, target.method_10260());

            // Only a true result is counted. Columns with a top Y of 8 or lower and false results
            // both just use up an attempt.
            if (class_3031.field_13573.method_13151(world, world.method_27056(), world.method_14178().method_12129(),
                    random, origin, new class_2963(class_2246.field_10164.method_9564()))) {
                placed++;
                SyveVelClient.LOGGER.info("[岩浆湖] 于 {} 生成岩浆湖：成功", origin);
            }
        }
        if (placed < count) {
            SyveVelClient.LOGGER.warn("[岩浆湖] {} 附近只放下 {} 个（尝试 {} 次）", center, placed, attempt);
        }
    }
}
