/*
 * Checks, without loading chunks, whether a structure would start near a given chunk for a seed.
 * The shouldStartAt method on class_3195 is looked up once by reflection when the class
 * initialises, and isAvailable reports whether that lookup found it. shouldStartAt derives the
 * start chunk from the feature, samples the biome from the generator's biome source, and invokes
 * the reflected method. Every failure along the way becomes false.
 */
package com.syvevel.client.seed;

import java.lang.reflect.Method;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2794;
import net.minecraft.class_2919;
import net.minecraft.class_3195;
import net.minecraft.class_5314;

/**
 * 客机侧的原版生成器校验：判定某结构在给定种子的生成器里能否生成
 * （取起点区群系 + 通过 {@code shouldStartAt} 检定），不加载任何区块。
 *
 * <p>通过反射调用 {@code class_3195} 上的 {@code shouldStartAt}。
 * {@link #isAvailable} 在反射找不到该方法时为 false，调用方可退化跳过。
 */
public final class VanillaStructureVerifier {

    /**
     * Resolved once at class initialisation; a null here stays null for the life of the class.
     */
    private static final Method SHOULD_START_AT = findShouldStartAt();

    private VanillaStructureVerifier() {
    }

    /** 按中间名 method_14026(shouldStartAt) 且参数个数 == 9 反射查找；找不到返回 null。 */
    private static Method findShouldStartAt() {
        try {
            for (Method method : class_3195.class.getDeclaredMethods()) {
                // The first declared method matching both name and count is taken, and
                // setAccessible allows it to be invoked even if it is not public.
                if (method.getName().equals("method_14026") && method.getParameterCount() == 9) {
                    method.setAccessible(true);
                    return method;
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** 校验机制是否可用；false 时调用方应退化跳过，不误杀。 */
    public static boolean isAvailable() {
        return SHOULD_START_AT != null;
    }

    /**
     * 结构是否会在种子 {@code seed} 的生成器里生成：取结构起点区的群系，并通过
     * {@code shouldStartAt} 检定。不在任何地方加载区块。
     */
    public static boolean shouldStartAt(class_3195<?> feature, class_2794 generator, class_5314 config,
                                        long seed, int chunkX, int chunkZ) {
        // Missing inputs return false, the same as a negative check, so callers must use
        // isAvailable to tell the two apart.
        if (SHOULD_START_AT == null || generator == null || config == null) {
            return false;
        }
        try {
            class_2919 chunkRandom = new class_2919();
            // One class_2919 is passed both to method_27218 and to the reflected call. The biome
            // is sampled at chunk × 4 + 2: chunk 3 gives 14, inside the cells 12 to 15 that cover
            // that chunk.
            class_1923 chunkPos = feature.method_27218(config, seed, chunkRandom, chunkX, chunkZ);
            // 用群系源按噪声坐标取起点区群系（免于区块装载）
            class_1959 biome = generator.method_12098().method_16359(
                    (chunkPos.field_9181 << 2) + 2, 0, (chunkPos.field_9180 << 2) + 2);

            return (boolean) SHOULD_START_AT.invoke(
                    feature, generator, generator.method_12098(), seed, chunkRandom,
                    chunkPos.field_9181, chunkPos.field_9180,
                    biome, chunkPos, null);
        } catch (Throwable ignored) {
            return false; // 任何失败都视为不生成
        }
    }
}
