/*
 * Extends the title screen in three ways: each init adds an icon button, a render hook draws an
 * out-of-date warning, and the first eligible init switches to BootConnectScreen. The button opens
 * ModCheckScreen or RankedHomeScreen, both given this screen as parent. Both init hooks run at
 * TAIL, after the original widgets exist. The static bootTakenOver flag is shared by all
 * instances, so the takeover happens at most once per run.
 */
package com.syvevel.client.mixin;

import com.syvevel.client.ModCompat;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.screen.BootConnectScreen;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.ModCheckScreen;
import com.syvevel.client.gui.screen.RankedHomeScreen;
import com.syvevel.client.gui.widget.IconButton;
import com.syvevel.client.net.ModUpdater;
import com.syvevel.client.net.NetManager;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在标题界面添加 SyveVel 按钮 + 启动接管
 */
@Mixin(class_442.class)
public class MixinTitleScreen {

    @Inject(method = "init", at = @At("TAIL"))
    private void syvevel$addEntry(CallbackInfo ci) {
        class_442 self = (class_442) (Object) this;
        ScreenAccessor accessor = (ScreenAccessor) self;

        // Places the button 106 pixels right of the horizontal centre, at a quarter of the height
        // plus 48; with a width of 854 that gives x = 533.
        int x = accessor.getWidth() / 2 + 100 + 6;
        int y = accessor.getHeight() / 4 + 48;
        IconButton button = new IconButton(x, y, 20, 20, new class_1799(class_1802.field_8547), btn -> {
            if (ModCompat.shouldShowCheckScreen()) {
                class_310.method_1551().method_1507(new ModCheckScreen(self));
            } else {
                // 无需展示检查界面 → 直接进主菜单。
                class_310.method_1551().method_1507(new RankedHomeScreen(self));
            }
        });
        // The button goes into both the buttons list and the children list that the accessor
        // exposes.
        accessor.getButtons().add(button);
        accessor.getChildren().add(button);
    }

    /**
     * 版本被拦截时在标题界面常驻显示升级提示。
     * <p>
     * 触发条件：({@link ModCompat#isVersionBlocked()} 本地拦截) 或
     * ({@link NetManager#versionRejected()} 服务端拒绝后锁存)。
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void syvevel$versionHint(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        NetManager net = NetManager.get();
        // Draws only when the local block or the latched server rejection is set.
        if (!ModCompat.isVersionBlocked() && !net.versionRejected()) return;
        class_310 client = class_310.method_1551();
        // Skipped while the client or its field_1772 is not yet available.
        if (client == null || client.field_1772 == null) return;
        ScreenAccessor accessor = (ScreenAccessor) this;
        ModUpdater updater = ModUpdater.get();
        String remote = updater.remoteVersion();
        // With a non-empty remote version, the hint shows both versions; otherwise a generic
        // download message is used.
        String line = remote != null && !remote.isEmpty()
                ? ClientTexts.t("你的模组不是最新版（当前 " + updater.localVersion() + " → 最新 " + remote
                        + "），联机对局已禁用",
                        "Your mod is out of date (" + updater.localVersion() + " → " + remote
                        + "). Online matches are disabled.")
                : ClientTexts.t("客户端版本过旧，联机对局已禁用；请到官网下载最新版后重启游戏",
                        "Your client is out of date; online matches are disabled. Download the latest from the official site and restart the game.");
        // Centring subtracts half the measured width from half the screen width; y is a quarter of
        // the height plus 76, below the button row at plus 48.
        int w = client.field_1772.method_1727(line);
        client.field_1772.method_1720(matrices, line, accessor.getWidth() / 2.0F - w / 2.0F,
                accessor.getHeight() / 4.0F + 76.0F, -43691);
    }

    /**
     * 开机接管：标题界面初始化后立即切到 {@link BootConnectScreen}。
     * <p>
     * <b>边界</b>：
     * <ul>
     *   <li>若已有世界或玩家（{@code field_1687} / {@code field_1724} 非空），不动。</li>
     *   <li>若 {@link SyveVelOptions#autoOpenHub} = false，不动 —— 用户关了自动大厅。</li>
     *   <li>若 {@link ModCompat#canEnterMatch()} 为 false，不动。</li>
     * </ul>
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void syvevel$bootTakeover(CallbackInfo ci) {
        if (!shouldTakeOverBoot()) return;
        // The flag is set before the screen switch, so a later init, such as on returning to this
        // title screen, does not redirect again.
        bootTakenOver = true;
        class_442 self = (class_442) (Object) this;
        class_310.method_1551().method_1507(new BootConnectScreen(self));
    }

    /** 单次标记：只接管一次，之后的标题界面 init 不再改走。 */
    private static boolean bootTakenOver = false;

    /**
     * 决定这次标题界面是否要被接管
     */
    private static boolean shouldTakeOverBoot() {
        // Checks run in order and any failure returns false: already taken over, hub auto-open
        // off, no client, a world or player present, or canEnterMatch false.
        if (bootTakenOver) return false;
        if (!SyveVelOptions.get().autoOpenHub) return false;
        class_310 client = class_310.method_1551();
        if (client == null) return false;
        if (client.field_1687 != null || client.field_1724 != null) return false;
        if (!ModCompat.canEnterMatch()) return false;
        return true;
    }
}
