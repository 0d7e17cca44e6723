package com.syvevel.client.mixin;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;

import net.minecraft.class_310;
import net.minecraft.class_419;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bingo 世界中拦截外部发起的断开世界调用（如重置类模组的热键）。创建世界期间一律放行；
 * 当前界面为暂停菜单或连接丢失界面时视为玩家主动离开，放行并清除世界标志。
 */
@Mixin(class_310.class)
public abstract class MixinMinecraftClientDisconnect {

    /**
     * Both disconnect overloads are hooked, so neither one bypasses the check.
     */
    @Inject(method = "disconnect(Lnet/minecraft/client/gui/screen/Screen;)V",
            at = @At("HEAD"), cancellable = true)
    private void syvevel$blockExternalDisconnect(class_437 screen, CallbackInfo ci) {
        handleDisconnect((class_310) (Object) this, screen, ci);
    }

    @Inject(method = "disconnect()V", at = @At("HEAD"), cancellable = true)
    private void syvevel$blockExternalDisconnectNoArg(CallbackInfo ci) {
        // The no-argument overload has no screen, so null is passed and only shows up in the log.
        handleDisconnect((class_310) (Object) this, null, ci);
    }

    private static void handleDisconnect(class_310 client, class_437 screen, CallbackInfo ci) {
        SyveVelClient.LOGGER.info(
                "[SyveVel] disconnect 钩子触发：screen={}, worldActive={}, gameActive={}, creatingWorld={}",
                screen != null ? screen.getClass().getSimpleName() : "null",
                MatchManager.isSyveVelWorld(),
                MatchManager.isSyveVelGameActive(),
                MatchManager.isCreatingWorld());
        // Checked first, so disconnects during world creation are always allowed, even in a
        // SyveVel world.
        if (MatchManager.isCreatingWorld()) {
            return;
        }
        if (MatchManager.isSyveVelWorld()) {
            // An open class_433 or class_419 counts as the player leaving. The world flag is
            // cleared and the disconnect goes ahead; outside SyveVel worlds nothing is blocked.
            if (client.field_1755 instanceof class_433 || client.field_1755 instanceof class_419) {
                SyveVelClient.LOGGER.info("Bingo 世界中，玩家主动离开（暂停菜单/连接已丢失界面），放行并清除世界标志");
                MatchManager.onWorldClosed();
                return;
            }
            SyveVelClient.LOGGER.info("Bingo 世界中，已屏蔽外部断开世界（疑似 Atum 等重置模组热键误触）");
            ci.cancel();
        }
    }
}
