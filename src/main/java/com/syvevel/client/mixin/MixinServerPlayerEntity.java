package com.syvevel.client.mixin;

import com.syvevel.client.domain.CustomTaskTracker;

import net.minecraft.class_1282;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 本地玩家死亡时，把原版死亡消息交给 CustomTaskTracker（死因类自定义任务）。
 */
@Mixin(class_3222.class)
public abstract class MixinServerPlayerEntity {
    @Inject(method = "onDeath", at = @At("HEAD"))
    private void syvevel$onDeath(class_1282 source, CallbackInfo ci) {
        class_3222 self = (class_3222) (Object) this;
        class_746 local = class_310.method_1551().field_1724;
        if (local != null && self.method_5667().equals(local.method_5667())) {
            CustomTaskTracker.onDeathMessage(self.method_6066().method_5548());
        }
    }
}
