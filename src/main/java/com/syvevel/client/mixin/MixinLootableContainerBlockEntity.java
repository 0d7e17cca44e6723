/*
 * Just before a class_2621 takes its loot table id and seed, adds guaranteed stacks to empty slots
 * of its method_11282 inventory. This happens only in SyveVel worlds and only for the desert
 * pyramid, three village smith chests and four bastion tables. Counts are drawn from a
 * java.util.Random seeded with the loot seed, so the same seed always gives the same counts.
 * addGuaranteed splits each total into stacks no larger than a per-item cap.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;

import java.util.Random;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_2621;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2621.class)
public abstract class MixinLootableContainerBlockEntity {

    /**
     * Per-stack caps: 7 iron with cap 5 becomes stacks of 5 and 2.
     */
    private static final int STACK_IRON = 5;
    private static final int STACK_GUNPOWDER = 8;
    private static final int STACK_OBSIDIAN = 6;

    @Shadow
    protected abstract class_2371<class_1799> method_11282();

    /**
     * Runs at HEAD, before the vanilla setLootTable body. Only SyveVel worlds and the listed
     * chest tables get extra stacks.
     */
    @Inject(method = "setLootTable(Lnet/minecraft/util/Identifier;J)V", at = @At("HEAD"))
    private void syvevel$guaranteeLoot(class_2960 id, long seed, CallbackInfo ci) {
        if (id == null || !MatchManager.isSyveVelWorld()) {
            return;
        }
        String path = id.method_12832();
        boolean pyramid = "chests/desert_pyramid".equals(path);
        boolean weaponsmith = "chests/village/village_weaponsmith".equals(path);
        boolean toolsmith = "chests/village/village_toolsmith".equals(path);
        boolean armorer = "chests/village/village_armorer".equals(path);
        boolean blacksmith = weaponsmith || toolsmith || armorer;
        boolean bastion = "chests/bastion_other".equals(path)
                || "chests/bastion_treasure".equals(path)
                || "chests/bastion_hoglin_stable".equals(path)
                || "chests/bastion_bridge".equals(path);
        if (!pyramid && !blacksmith && !bastion) {
            return;
        }
        // 保底数量由箱子的战利品种子决定，同一种子结果一致
        Random random = new Random(seed);
        class_2371<class_1799> inv = this.method_11282();

        if (pyramid) {
            addGuaranteed(inv, class_1802.field_8620, between(random, 0, 2), STACK_IRON);
            addGuaranteed(inv, class_1802.field_8054, between(random, 2, 4), STACK_GUNPOWDER);
        } else if (blacksmith) {
            // Smith chests get a fixed 7 and draw nothing from the Random.
            addGuaranteed(inv, class_1802.field_8620, 7, STACK_IRON);
        } else if (bastion) {
            addGuaranteed(inv, class_1802.field_8620, between(random, 2, 4), STACK_IRON);
            addGuaranteed(inv, class_1802.field_8281, between(random, 5, 6), STACK_OBSIDIAN);
        }
    }

    private static void addGuaranteed(class_2371<class_1799> inv, class_1792 item, int total, int maxStack) {
        int remaining = total;
        while (remaining > 0) {
            // Example: total 8 with cap 8 gives one stack of 8, and a total of 0 adds nothing.
            int count = Math.min(remaining, maxStack);
            if (!addToEmptySlot(inv, new class_1799(item, count))) {
                // When no empty slot is left, the remaining amount is dropped.
                break;
            }
            remaining -= count;
        }
    }

    private static boolean addToEmptySlot(class_2371<class_1799> inv, class_1799 stack) {
        for (int i = 0; i < inv.size(); i++) {
            // Only slots whose stack reports method_7960 true are filled, so existing contents are
            // never replaced.
            if (inv.get(i).method_7960()) {
                inv.set(i, stack);
                return true;
            }
        }
        return false;
    }

    private static int between(Random random, int min, int max) {
        // Both bounds are inclusive: between(r, 2, 4) calls nextInt(3) and yields 2, 3 or 4. The
        // pyramid's between(r, 0, 2) can yield 0.
        return min + random.nextInt(max - min + 1);
    }
}
