/*
 * Before each client render, while ReturningScreen.activeOrNull returns a screen, puts it back
 * through method_1507 if field_1755 holds anything else. It also logs a probe of world presence,
 * screen, overlay and render count. syvevel$lastProbe holds the last logged probe, so only changes
 * are logged.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.gui.screen.ReturningScreen;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 过渡界面（ReturningScreen）存在时，每帧渲染前确保它仍是当前界面，被顶替则装回；
 * 客户端状态变化时记录一次探针日志。
 */
@Mixin(class_310.class)
public abstract class MixinMinecraftClientRenderGuard {

    @Unique private String syvevel$lastProbe;

    @Inject(method = "render", at = @At("HEAD"))
    private void syvevel$keepTransitionOnTop(boolean tick, CallbackInfo ci) {
        ReturningScreen transition = ReturningScreen.activeOrNull();
        if (transition == null) {
            // Cleared when no transition is active, so the first frame of the next transition logs
            // again even if its probe matches an old one.
            syvevel$lastProbe = null;
            return;
        }
        class_310 client = (class_310) (Object) this;
        if (client.field_1755 != transition) {
            SyveVelClient.LOGGER.info("[过渡-守卫] 本帧渲染前界面不是过渡界面（{}），已装回",
                    client.field_1755 == null ? "null" : client.field_1755.getClass().getSimpleName());
            client.method_1507(transition);
        }
        // 仅在状态与上次不同时记录
        String probe = "world=" + (client.field_1687 != null)
                + " screen=" + (client.field_1755 == null ? "null" : client.field_1755.getClass().getSimpleName())
                + " overlay=" + (client.method_18506() != null)
                + " 过渡已渲染帧数=" + transition.renderCount();
        if (!probe.equals(syvevel$lastProbe)) {
            syvevel$lastProbe = probe;
            SyveVelClient.LOGGER.info("[过渡-探针] {}", probe);
        }
    }
}
