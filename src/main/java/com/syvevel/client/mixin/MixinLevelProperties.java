/*
 * Cancels class_31 setDifficulty at its head when MatchManager pins the match difficulty, and logs
 * the attempted value.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;

import net.minecraft.class_1267;
import net.minecraft.class_31;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 对局锁定难度时，拦截非本模组内部发起的世界难度修改并记录日志。
 */
@Mixin(class_31.class)
public class MixinLevelProperties {

    @Inject(method = "setDifficulty", at = @At("HEAD"), cancellable = true)
    private void syvevel$pinDifficulty(class_1267 difficulty, CallbackInfo ci) {
        // Both checks are needed: while difficulty is pinned, writes made when
        // isInternalDifficultyWrite is true still pass through, and any write passes when nothing
        // is pinned.
        if (MatchManager.isMatchDifficultyPinned() && !MatchManager.isInternalDifficultyWrite()) {
            MatchManager.logDifficultyChangeBlocked(
                    "LevelProperties.setDifficulty(" + difficulty + ")");
            ci.cancel();
        }
    }
}
