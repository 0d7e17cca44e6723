package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.gui.hud.PlayerListHud;

import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在游戏 HUD 渲染末尾绘制卡板 HUD 与模组的玩家列表（不依赖 Fabric API）。
 */
@Mixin(class_329.class)
public class MixinInGameHud {
    @Inject(method = "render", at = @At("TAIL"))
    private void syvevel$renderHud(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        SyveVelClient.getBoardHud().render(matrices, tickDelta);
        PlayerListHud.get().render(matrices, tickDelta);
    }
}
