/*
 * Overrides isValidSpawn of class_1948 at entry, forcing false whenever
 * MatchManager.shouldSuppressSpawn accepts the world together with the mob's method_5864 and
 * method_24515 values.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;

import net.minecraft.class_1308;
import net.minecraft.class_1948;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在 {@code isValidSpawn} 头部拦截刷怪：MatchManager 判定应抑制时返回 false。
 */
@Mixin(class_1948.class)
public abstract class MixinSpawnHelper {

    @Inject(
        method = "isValidSpawn(Lnet/minecraft/server/world/ServerWorld;Lnet/minecraft/entity/mob/MobEntity;D)Z",
        at = @At("HEAD"),
        cancellable = true)
    private static void syvevel$suppressSpawnInStructureZones(
        class_3218 world, class_1308 mob, double distance,
        CallbackInfoReturnable<Boolean> cir) {
        // Null arguments leave the original check to run unchanged.
        if (world == null || mob == null) return;
        if (MatchManager
                .shouldSuppressSpawn(world, mob.method_5864(), mob.method_24515())) {
            // Setting the return value on a cancellable HEAD injection skips the original body.
            cir.setReturnValue(false);
        }
    }
}
