/*
 * Adds random extra stacks to the list returned by the barter method of class_4838, only in worlds
 * MatchManager reports as SyveVel worlds. The random source comes from SharedLootRng for the
 * piglin's world, with a new Random as fallback. Four independent rolls may each append one stack,
 * and the copy replaces the original return value.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.loot.SharedLootRng;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_3218;
import net.minecraft.class_4836;
import net.minecraft.class_4838;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在原版猪灵交易结果中注入随机加成，实现“交易中概率获得额外紧缺物”。
 */
@Mixin(class_4838.class)
public class MixinPiglinBrain {

    /** 各物品注入概率（百分比） */
    private static final int PEARL_CHANCE = 4;       // 末影珍珠 4%（2-6 颗）
    /**
     * The count is MIN + nextInt(SPREAD), so 2 + 0..4 gives 2 to 6 pearls.
     */
    private static final int PEARL_MIN = 2, PEARL_SPREAD = 5;

    private static final int OBSIDIAN_CHANCE = 2;     // 黑曜石 2%（2-8 个）
    /**
     * 2 + nextInt(7) yields 2 to 8.
     */
    private static final int OBSIDIAN_MIN = 2, OBSIDIAN_SPREAD = 7;

    private static final int STRING_CHANCE = 4;        // 蜘蛛丝 4%（6-10 根）
    /**
     * 6 + nextInt(5) yields 6 to 10.
     */
    private static final int STRING_MIN = 6, STRING_SPREAD = 5;

    private static final int FIRE_RESISTANCE_CHANCE = 1; // 抗火药水 1%

    /**
     * 原版猪灵交易完成后，在 RETURN 处把原结果复制到新列表、追加随机物品，
     * 再通过 cir.setReturnValue() 替换返回值。
     */
    @Inject(
            method = "getBarteredItem",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void syvevel$boostBarter(class_4836 piglin, CallbackInfoReturnable<List<class_1799>> cir) {
        if (!MatchManager.isSyveVelWorld()) {
            return;
        }
        List<class_1799> loot = cir.getReturnValue();
        if (loot == null) {
            return;
        }

        // Only a class_3218 world is passed; any other world gives null to barterBoostRandom.
        Random random = SharedLootRng.barterBoostRandom(piglin.field_6002 instanceof class_3218 sw ? sw : null);
        // A null source falls back to a new Random, so the rolls then no longer follow
        // SharedLootRng.
        if (random == null) {
            random = new Random();
        }

        // The original list is copied rather than mutated. The rolls always happen in the fixed
        // order pearl, obsidian, string, fire resistance, so the same random sequence yields the
        // same additions.
        List<class_1799> boosted = new ArrayList<>(loot);

        // 末影珍珠
        if (random.nextInt(100) < PEARL_CHANCE) {
            // Reached when nextInt(100), 0 to 99, falls below 4, a 4% chance; the count then
            // consumes one more draw.
            boosted.add(new class_1799(class_1802.field_8634, PEARL_MIN + random.nextInt(PEARL_SPREAD)));
        }

        // 黑曜石
        if (random.nextInt(100) < OBSIDIAN_CHANCE) {
            boosted.add(new class_1799(class_1802.field_8281, OBSIDIAN_MIN + random.nextInt(OBSIDIAN_SPREAD)));
        }

        // 蜘蛛丝
        if (random.nextInt(100) < STRING_CHANCE) {
            boosted.add(new class_1799(class_1802.field_8276, STRING_MIN + random.nextInt(STRING_SPREAD)));
        }

        // 抗火药水
        if (random.nextInt(100) < FIRE_RESISTANCE_CHANCE) {
            boosted.add(class_1844.method_8061(new class_1799(class_1802.field_8574), class_1847.field_8987));
        }

        // Logs only when at least one stack was added.
        if (boosted.size() != loot.size()) {
            SyveVelClient.LOGGER.info("[猪灵交易] 原版 {} 组 → 调整后 {} 组", loot.size(), boosted.size());
        }
        cir.setReturnValue(boosted);
    }

}
