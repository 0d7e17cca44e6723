/*
 * Forwards every tick of class_310 to SyveVelClient.onClientTick, after the original tick body has
 * finished.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在客户端 tick 末尾注入，把每个 tick 转发给 SyveVelClient。
 */
@Mixin(class_310.class)
public class MixinMinecraftClientTick {
    @Inject(method = "tick", at = @At("TAIL"))
    private void syvevel$onEndTick(CallbackInfo ci) {
        // Casting through Object lets the mixin pass itself on as the target class_310 instance.
        SyveVelClient.onClientTick((class_310) (Object) this);
    }
}
