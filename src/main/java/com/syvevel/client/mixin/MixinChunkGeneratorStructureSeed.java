/*
 * Rewrites the first long argument of setStructureStarts before the method body runs. The order of
 * choice is: the seed unchanged when FusionDimensionSeeds is inactive, then the seed bound to the
 * accessor's world, then the generator's own seed for class_3754 instances, and otherwise the seed
 * unchanged. Each outcome is logged at most once per generator, replacement seed and reason.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.seed.FusionDimensionSeeds;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3485;
import net.minecraft.class_3754;
import net.minecraft.class_5138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 把结构放置用的种子换成「该维度自己的种子」。
 * 在 {@code setStructureStarts} 入口处替换 seed 参数。
 */
@Mixin(class_2794.class)
public class MixinChunkGeneratorStructureSeed {

    private static final Set<String> LOGGED =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    @ModifyVariable(method = "setStructureStarts", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private long syvevel$dimensionStructureSeed(long seed, class_5138 accessor, class_2791 chunk, class_3485 manager) {
        if (!FusionDimensionSeeds.isActive()) {
            return seed;
        }
        var dim = ((StructureAccessorAccessor) accessor).syvevel$getWorld();
        Long bound = FusionDimensionSeeds.seedFor(dim);
        if (bound != null) {
            logOnce(this, seed, bound, "按维度");
            return bound;
        }
        // Casting through Object lets the compiler accept an instanceof test against a type
        // unrelated to the mixin class.
        if (((Object) this) instanceof class_3754) {
            // 没有按维度绑定的种子时，改用生成器自身的种子
            long own = ((SurfaceChunkGeneratorAccessor) this).syvevel$getSeed();
            logOnce(this, seed, own, "生成器自身种子");
            return own;
        }
        logOnce(this, seed, seed, "未替换(非SurfaceChunkGenerator)");
        return seed;
    }

    private static void logOnce(Object generator, long original, long replacement, String reason) {
        // The key holds the class name, identity hash, replacement seed and reason, so repeated
        // chunks log nothing new; the ConcurrentHashMap-backed set makes add atomic across
        // generation threads. Example: original 7 kept as 7 logs 生效=false.
        String key = generator.getClass().getSimpleName() + "@"
                + System.identityHashCode(generator) + "->" + replacement + ":" + reason;
        if (LOGGED.add(key)) {
            SyveVelClient.LOGGER.info("[结构种子] 生成器={} 方式={} 世界种子={} 替换为={} 生效={}",
                    generator.getClass().getSimpleName(), reason, original, replacement, original != replacement);
        }
    }
}
