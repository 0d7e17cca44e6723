/*
 * Cancels shouldShowToast at its head with false, so no toast appears, only when the
 * suppressVanillaToast option is set and MatchManager reports a match in play; in every other case
 * the original method runs unchanged.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.MatchManager;
import com.syvevel.client.config.SyveVelOptions;

import net.minecraft.class_185;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_185.class)
public class MixinAdvancementDisplay {
    @Inject(method = "shouldShowToast", at = @At("HEAD"), cancellable = true)
    public void shouldShowToastBingo(CallbackInfoReturnable<Boolean> cir) {
        if (SyveVelOptions.get().suppressVanillaToast && MatchManager.isPlaying()) {
            cir.setReturnValue(false); // 对局中拦截原版进度 toast
        }
    }
}
