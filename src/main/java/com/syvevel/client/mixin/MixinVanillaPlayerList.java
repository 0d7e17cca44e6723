/*
 * Cancels the render of class_355 at entry whenever MatchManager.shouldRenderHud is true, and
 * leaves it untouched otherwise.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_355;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 对局 HUD 渲染时隐藏原版玩家列表（Tab 键）。
 * 基于 {@link MatchManager#shouldRenderHud()}。
 */
@Mixin(class_355.class)
public class MixinVanillaPlayerList {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void syvevel$hideDuringMatch(class_4587 matrices, int width, class_269 scoreboard,
                class_266 objective, CallbackInfo ci) {
        // When shouldRenderHud is false, the original render proceeds; when it is true, cancelling
        // at HEAD skips the whole list.
        if (!MatchManager.shouldRenderHud()) {
            return;
        }
        ci.cancel();
    }
}
