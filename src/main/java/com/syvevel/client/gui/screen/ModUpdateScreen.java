/*
 * Shows a blocking screen while the online version check fails, drives the mod updater from its
 * buttons and reports the updater's progress. The static gate opens the screen only when ModCompat
 * reports the version as blocked. Initialization starts the updater and lays out the buttons. Each
 * frame, renderContent reads the updater's versions and state again and stacks status lines
 * downward from y = 56. The update button reopens a fresh copy of the screen with the same parent,
 * so the button layout and enabled state are rebuilt from the updater's current state.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.ClientVersion;
import com.syvevel.client.ModCompat;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.ModUpdater;

import net.minecraft.class_156;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 联机版本门禁屏幕。
 *
 * <p>打开条件：{@link ModCompat#isVersionBlocked()} 为真（联机已被禁用）。
 * 提供"立即更新"、"打开下载页"、"本次不再提示"和"返回"四个按钮，
 * 并显示本机版本、最新版本与更新进度。
 */
public class ModUpdateScreen extends BaseScreen {
    private static final int BTN_W = 120;
    private static final int BTN_H = 20;
    private static final int BTN_GAP = 6;

    private SyveVelButton updateButton;

    /** 联机版本未放行时切换到此屏并返回 true，否则返回 false。 */
    public static boolean gate(class_437 parent) {
        if (!ModCompat.isVersionBlocked()) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return false;
        }
        mc.method_1507(new ModUpdateScreen(parent));
        return true;
    }

    public ModUpdateScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("客户端需要更新", "Client update required")));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // 打开时启动更新器。
        // method_25426 runs again on every rebuild, including the one the update button triggers,
        // so start() is called each time this screen initializes.
        ModUpdater.get().start();

        // Three buttons share one row: 120*3 + 6*2 = 372 px. With a width of 480, startX = 54, and
        // the buttons start at 54, 180 and 306.
        int totalW = BTN_W * 3 + BTN_GAP * 2;
        int startX = (field_22789 - totalW) / 2;
        int y = field_22790 - 40;

        updateButton = new SyveVelButton(startX, y, BTN_W, BTN_H,
                new class_2585(ClientTexts.t("立即更新", "Update now")), b -> {
            ModUpdater.get().checkNow();
            // 重建屏幕以刷新状态文案/按钮可用性。
            openScreen(new ModUpdateScreen(getParent()));
        });
        ModUpdater.State st = ModUpdater.get().state();
        // This is read once per initialization, so the enabled flag reflects the state when the
        // screen was built. It is refreshed when the update button reopens the screen.
        boolean updateBusy = st == ModUpdater.State.PENDING_APPLY
                || st == ModUpdater.State.READY_RESTART;
        updateButton.field_22763 = !updateBusy;
        method_25411(updateButton);

        method_25411(new SyveVelButton(startX + BTN_W + BTN_GAP, y, BTN_W, BTN_H,
                new class_2585(ClientTexts.t("打开下载页", "Open download page")), b -> {
            // Any failure to open the page is caught and logged together with the configured URL,
            // so the screen stays open.
            try {
                class_156.method_668().method_670(SyveVelOptions.get().downloadPageUrl);
            } catch (Throwable t) {
                SyveVelClient.LOGGER.warn("[update] 打开下载页失败：{}",
                        SyveVelOptions.get().downloadPageUrl, t);
            }
        }));

        // 本版本不再提示：记住后关闭本屏。
        int suppressW = 180;
        // This sits one button height plus 6 px above the main row, at height - 66.
        int suppressY = y - BTN_H - 6;
        method_25411(new SyveVelButton((field_22789 - suppressW) / 2, suppressY, suppressW, BTN_H,
                new class_2585(ClientTexts.t("本次不再提示", "Don't ask again for this version")), b -> {
            ModUpdater.get().suppressPromptForCurrentVersion();
            method_25419();
        }));

        method_25411(new SyveVelButton(startX + (BTN_W + BTN_GAP) * 2, y, BTN_W, BTN_H,
                new class_2585(ClientTexts.t("返回", "Back")),
                b -> method_25419()));
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        ModUpdater updater = ModUpdater.get();
        int cx = field_22789 / 2;
        int y = 56;

        // An empty local version from the updater falls back to ClientVersion.current().
        String local = updater.localVersion().isEmpty() ? ClientVersion.current() : updater.localVersion();
        String remote = updater.remoteVersion();
        // A null or empty remote version shows the "checking" placeholder instead of the arrow
        // form.
        String versionLine = remote != null && !remote.isEmpty()
                ? ClientTexts.t("本机版本：" + local + "  →  最新版本：" + remote,
                        "Installed: " + local + "  →  Latest: " + remote)
                : ClientTexts.t("本机版本：" + local + "    最新版本：查询中…",
                        "Installed: " + local + "    Latest: checking…");
        drawCenteredString(matrices, versionLine, cx, y, 0xFFFFCC55);
        y += 19;

        String msg;
        // This grey applies to CHECKING and to any state without its own case.
        int color = 0xAAAAAAAA;
        ModUpdater.State st = updater.state();
        switch (st) {
            case CHECKING -> msg = ClientTexts.t("正在查询最新版本…", "Checking for updates…");
            case UP_TO_DATE -> { msg = ClientTexts.t("版本已是最新。（服务端可能还没更新到这一版）", "You are on the latest version. (The server may not be.)"); color = 0x55FF55; }
            case DOWNLOADING -> { msg = ClientTexts.t("正在下载并校验新版本…（请勿关闭游戏）", "Downloading and verifying… (do not close the game)"); color = 0xFFFFCC66; }
            case PENDING_APPLY -> { msg = ClientTexts.t("已下载完成，关闭游戏后会自动替换并生效", "Update downloaded — it will be applied automatically after you close the game"); color = 0x55FF55; }
            case READY_RESTART -> { msg = ClientTexts.t("已更新到 " + remote + "，重启游戏后生效", "Updated to " + remote + " — restart the game to apply"); color = 0x55FF55; }
            case STAGED_MANUAL -> { msg = ClientTexts.t("新包已下载并校验通过，但旧文件正被游戏占用，无法自动替换", "New jar downloaded and verified, but the old file is locked by the game"); color = 0xFFFFAA55; }
            case FAILED -> { msg = ClientTexts.t("自动更新未成功，可点下面「立即更新」重试，或打开下载页手动更新", "Auto-update failed. Retry below or update manually from the website."); color = 0xFF5555; }
            default -> msg = ClientTexts.t("准备更新…", "Preparing…");
        }
        drawCenteredString(matrices, msg, cx, y, color);
        y += 19;

        // The error line appears only in the FAILED state and only when there is error text; it is
        // clipped to 70 characters.
        if (st == ModUpdater.State.FAILED && !updater.lastError().isEmpty()) {
            drawCenteredString(matrices, clip(updater.lastError(), 70), cx, y, 0xFF9999);
            y += 14;
        }
        // The spinner takes 20 px, so the lines below it move down while the updater is busy.
        if (updater.busy()) {
            drawRingSpinner(matrices, cx, y + 6, 6);
            y += 20;
        }

        // The extra instructions shift y so that the following lines do not overlap.
        if (st == ModUpdater.State.PENDING_APPLY) {
            drawCenteredString(matrices, ClientTexts.t("自动替换脚本：syvevel-update.cmd（日志 logs/syvevel-update.log）",
                    "Auto-apply script: syvevel-update.cmd (log: logs/syvevel-update.log)"), cx, y, 0xAAAAAA);
            y += 13;
        } else if (st == ModUpdater.State.STAGED_MANUAL) {
            drawCenteredString(matrices, ClientTexts.t("请关闭游戏，用下面这个文件替换 mods 里的旧包（旧包已保留为 .disabled）：", "Close the game, then replace the old jar in mods/ with this file:"), cx, y, 0xAAAAAA);
            y += 13;
            drawCenteredString(matrices, clip(updater.pendingJarPath(), 90), cx, y, 0xFFDD88);
            y += 14;
        }

        // Anchored to the bottom edge rather than to y, so it stays put however many status lines
        // are drawn: 14 px above the suppress button (button row at height - 40, suppress button
        // BTN_H + 6 above it).
        drawCenteredString(matrices, ClientTexts.t("联机对局已暂时禁止（版本与服务端不一致）。单人游戏不受影响，可随时返回。",
                "Online matches are blocked (version mismatch). Single-player still works."), cx, field_22790 - 40 - BTN_H - 6 - 14, 0xAAAAAA);
    }

    /**
     * Returns "" for null, turns carriage returns and line feeds into spaces so the text stays on
     * one line, and cuts it to max characters plus an ellipsis. For example, a 75-character error
     * with max 70 becomes 70 characters followed by "…".
     */
    private static String clip(String s, int max) {
        if (s == null) return "";
        String t = s.replace('\r', ' ').replace('\n', ' ');
        return t.length() > max ? t.substring(0, max) + "…" : t;
    }
}
