/*
 * Turns a FusionSeed into a class_5285 for starting a local world. build first activates the three
 * dimension seeds through FusionDimensionSeeds, then takes one of two routes. One is the
 * single-seed route from class_5285.method_28009. The other is buildFused, which assembles a new
 * stable dimension registry that pairs each default dimension type with a generator built from
 * that dimension's own seed. Any throwable from buildFused falls back to the single-seed route
 * with the overworld seed.
 */
package com.syvevel.client.seed;

import com.syvevel.client.SyveVelClient;
import com.mojang.serialization.Lifecycle;

import java.util.OptionalLong;

import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2794;
import net.minecraft.class_5285;
import net.minecraft.class_5363;

/**
 * 把一条 {@link FusionSeed} 变成一个 {@code class_5285}（本地游戏的基础维度描述）。
 *
 * <p>单种子（三维同种）走原版快捷路径 {@code method_28024}；真融合（三维各自独立种子）则基于原版
 * 默认三维，把各维的区块生成器换成各自种子的。
 */
public final class FusionWorldFactory {

    private FusionWorldFactory() {
    }

    /** 构造融合世界；入参为 null 时返回 null（交给原版处理）。任何异常都兜底回退纯原版主世界种子。 */
    public static class_5285 build(FusionSeed fusion) {
        // A null result leaves world creation to the caller's vanilla path, and no seeds are
        // activated.
        if (fusion == null) {
            return null;
        }
        // 无论哪种路径，都先激活本局的三维种子
        FusionDimensionSeeds.activate(fusion);

        // When isSingle holds, no generator needs swapping, so the default dimensions are reused
        // with the overworld seed.
        if (fusion.isSingle()) {
            return class_5285.method_28009()
                    .method_28024(false, OptionalLong.of(fusion.getOverworldSeed()));
        }

        // Throwable rather than Exception is caught, so linkage or class errors from the game
        // classes also reach the fallback instead of aborting world creation.
        try {
            return buildFused(fusion);
        } catch (Throwable t) {
            // 以 error 级别告警，避免融合静默失效
            SyveVelClient.LOGGER.error("构建融合维度失败，已回退为单种子（主世界种子）——融合将不生效！", t);
            return class_5285.method_28009()
                    .method_28024(false, OptionalLong.of(fusion.getOverworldSeed()));
        }
    }

    /**
     * 基于原版默认三维构造真融合世界。缺失生成器或维度类型即抛错，由上游 catch 兜底。
     */
    private static class_5285 buildFused(FusionSeed fusion) {
        // The overworld generator comes from class_5285 directly, while nether and end come from
        // SeedFinder with their dimension keys. A null from any of them is turned into an
        // exception so that build falls back.
        class_2794 owSource = class_5285.method_28604(fusion.getOverworldSeed());
        class_2794 netherSource = SeedFinder.dimensionGenerator(fusion.getNetherSeed(), class_5363.field_25413);
        class_2794 endSource = SeedFinder.dimensionGenerator(fusion.getEndSeed(), class_5363.field_25414);
        if (owSource == null || netherSource == null || endSource == null) {
            throw new IllegalStateException("区块生成器解析失败：ow=" + (owSource != null)
                    + " nether=" + (netherSource != null) + " end=" + (endSource != null));
        }

        // Dimension types are read from a separate default instance, so the new registry keeps
        // those types and only the generators differ.
        class_2370<class_5363> builtin = class_5285.method_28009().method_28609();
        class_5363 owType = builtin.method_29107(class_5363.field_25412);
        class_5363 netherType = builtin.method_29107(class_5363.field_25413);
        class_5363 endType = builtin.method_29107(class_5363.field_25414);
        if (owType == null || netherType == null || endType == null) {
            throw new IllegalStateException("默认维度注册表不完整：ow=" + (owType != null)
                    + " nether=" + (netherType != null) + " end=" + (endType != null));
        }

        // 新建维度注册表，生命周期设为 stable
        class_2370<class_5363> registry = new class_2370<>(class_2378.field_25490, Lifecycle.stable());
        // 用「dimensionType 取值器」把每个原版维度类型接到对应的融合区块源上
        registry.method_10272(class_5363.field_25412, new class_5363(owType::method_29570, owSource));
        registry.method_10272(class_5363.field_25413, new class_5363(netherType::method_29570, netherSource));
        registry.method_10272(class_5363.field_25414, new class_5363(endType::method_29570, endSource));

        SyveVelClient.LOGGER.info("构建融合世界：主世界={}, 下界={}, 末地={}",
                fusion.getOverworldSeed(), fusion.getNetherSeed(), fusion.getEndSeed());
        // Only the overworld seed becomes the world's own seed; the nether and end seeds live in
        // their generators and in FusionDimensionSeeds.
        return new class_5285(fusion.getOverworldSeed(), true, false, registry);
    }
}
