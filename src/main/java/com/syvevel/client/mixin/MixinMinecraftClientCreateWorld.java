package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;

import net.minecraft.class_1940;
import net.minecraft.class_310;
import net.minecraft.class_5285;
import net.minecraft.class_5318;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bingo 世界进行中，拦截非本模组发起（isCreatingWorld 为 false）的创建世界调用。
 */
@Mixin(class_310.class)
public abstract class MixinMinecraftClientCreateWorld {

    /**
     * This mod's own world creation sets isCreatingWorld and passes through. Any other creation
     * call during a SyveVel world is logged and dropped.
     */
    @Inject(method = "method_29607", at = @At("HEAD"), cancellable = true)
    private void syvevel$blockExternalCreate(String worldName, class_1940 levelInfo,
            class_5318.class_5319 registryTracker, class_5285 options, CallbackInfo ci) {
        if (MatchManager.isSyveVelWorld() && !MatchManager.isCreatingWorld()) {
            SyveVelClient.LOGGER.info("Bingo 对局进行中，已屏蔽外部创建世界：{}", worldName);
            ci.cancel();
        }
    }
}
