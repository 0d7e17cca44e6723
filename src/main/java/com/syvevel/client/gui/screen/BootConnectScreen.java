/*
 * Shows a boot-time connection screen that starts NetManager connecting, animates a fixed list of
 * steps and a progress bar, and asks SyveVelClient to open RankedHomeScreen once the connection is
 * online. Timing starts at the first render with no overlay (markVisible), not in init, and the
 * tick handler does nothing until then. Each tick picks among reconnecting, online, failed and
 * still-connecting states, auto-retries every 5 s, marks failure after 20 s or on a version
 * rejection, and plays sounds guarded by one-shot flags. Rendering reads the same NetManager state
 * plus the enteredAt and failed fields that the tick sets.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.ClientVersion;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.ModUpdater;
import com.syvevel.client.net.NetManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 启动器式联机连接屏。
 * <p>暗色背景图 + 中间品牌标题 + 居中状态行；连上后进入 {@link RankedHomeScreen}。</p>
 */
public class BootConnectScreen extends BaseScreen {

    /**
     * Background texture drawn by method_25420. BG_W and BG_H are handed to drawCoverBackground
     * together with it.
     */
    private static final class_2960 BACKGROUND = new class_2960("syvevel", "textures/gui/home_background.png");
    private static final float BG_W = 1920f;
    private static final float BG_H = 1080f;
    /** 超过该时长仍没连上 → 显示"连接较慢"提示。 */
    private static final long SLOW_AFTER_MS = 8000L;
    /** 超过该时长仍没连上 → 判失败，显示"重试 / 离线进入"。 */
    private static final long TIMEOUT_AFTER_MS = 20000L;
    /** 连接进行中每隔这么久自动重试一次连接。 */
    private static final long RETRY_INTERVAL_MS = 5000L;
    /** 真连上后仍要等完整校验步骤出现、做一次“已连接”停顿，再进大厅。 */
    private static final long HOLD_AFTER_OK_MS = 700L;
    /** 滚动步骤：按时间逐步推进的前端动画。 */
    private static final String[] STEPS = {
            ClientTexts.t("正在初始化客户端…", "Initializing client…"),
            ClientTexts.t("正在连接服务器…", "Connecting to server…"),
            ClientTexts.t("正在校验账号…", "Verifying account…"),
            ClientTexts.t("正在同步对局数据…", "Syncing match data…")};
    /** 每个步骤的最短停留，用于制造连续流动感。 */
    private static final long STEP_MS = 650L;
    /** 完整流程最小展示时长（无论连上/失败都要等够），避免一闪而过。 */
    private static final long MIN_SHOW_MS = STEPS.length * STEP_MS;
    /** 连接较慢时：每隔这么久播一声短促提示音，最久 20s。 */
    private static final long TICK_SOUND_MS = 900L;

    /**
     * Does nothing when the client instance or its sound manager is null, so callers never need to
     * check.
     */
    private static void playUiSound(class_3414 ev, float pitch) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1483() == null) return;
        mc.method_1483().method_4873(class_1109.method_4758(ev, pitch));
    }

    /** 进入屏幕时刻（首次可见时设定），用于前端画面步骤动画。 */
    private long enteredAt;
    /** 真连上的时刻；用于连上后的短暂停留后再进大厅。-1 = 尚未连上。 */
    private long connectedAt = -1L;
    /** 上次触发重连的时刻；给"自动重试"用。 */
    private long lastRetryAt;
    /** 上次播放“连接提示音”的时刻（连接较慢时每隔 TICK_SOUND_MS 一声）。 */
    private long lastTickSoundAt;
    /** 失败锁：一旦判定失败就停止自动重试，直至用户点“重试”。 */
    private boolean failed;
    /** 音效各播一次的锁（进入 / 成功 / 失败 各播一声），避免重复 tick 刷声音。 */
    private boolean introSoundPlayed;
    private boolean okSoundPlayed;
    private boolean failSoundPlayed;
    /** 连接进行中按步骤节奏播放的音符递进索引，-1 = 尚未触发。 */
    private int lastStepSoundIndex = -1;
    /** 本次进入只主动检查一次客户端版本，避免每 5 秒重连都刷版本接口。 */
    private boolean versionCheckKicked;
    /**
     * These are created in method_25426 and stay null before it runs, which is why
     * setButtonsVisible checks retryButton first.
     */
    private SyveVelButton retryButton;
    private SyveVelButton offlineButton;
    private SyveVelButton titleButton;
    private SyveVelButton downloadButton;

    public BootConnectScreen(class_437 parent) {
        super(parent, new class_2585(""));
    }

    /**
     * 第一次真正“画出来”且没有加载遮罩时才开始计时（init 可能早于渲染发生）。
     */
    private void markVisible() {
        // The zero check makes this run once. The retry button later sets enteredAt directly
        // rather than going through here.
        if (enteredAt != 0L) return;
        class_310 mc = class_310.method_1551();
        // While the overlay is still present, the timer stays unset, so steps, the timeout and
        // auto-retry all wait.
        if (mc == null || mc.method_18506() != null) return;
        enteredAt = System.currentTimeMillis();
        lastRetryAt = enteredAt;
        lastTickSoundAt = enteredAt;
        if (!introSoundPlayed) { introSoundPlayed = true; playUiSound(class_3417.field_14561, 1.2f); }
        // This connect fires when timing actually starts, in addition to the one issued from init.
        NetManager.get().connect(null);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Seeds the tick-sound clock before any render. markVisible overwrites it with enteredAt.
        lastTickSoundAt = System.currentTimeMillis();
        // 进入屏幕即发起一次连接。
        NetManager.get().connect(null);
        // Three 92 px buttons with 6 px gaps make 288 px, centred. At width 400, x = 56, and the
        // buttons sit 26 px above the bottom.
        int w = 92, h = 16, gap = 6;
        int totalW = w * 3 + gap * 2;
        int x = (field_22789 - totalW) / 2;
        int y = field_22790 - 26;
        retryButton = new SyveVelButton(x, y, w, h, new class_2585(ClientTexts.t("重试", "Retry")), b -> {
            // Clears the failure lock and restarts every timer. The step animation, the 20 s
            // timeout and the 5 s retry cycle all count from this click.
            failed = false; failSoundPlayed = false; playUiSound(class_3417.field_15015, 1.0f);
            enteredAt = System.currentTimeMillis(); lastRetryAt = enteredAt; lastTickSoundAt = enteredAt;
            NetManager.get().connect(null);
        });
        offlineButton = new SyveVelButton(x + w + gap, y, w, h, new class_2585("\u79bb\u7ebf\u8fdb\u5165"),
                b -> openScreen(new RankedHomeScreen(getParent())));
        titleButton = new SyveVelButton(x + (w + gap) * 2, y, w, h, new class_2585("\u8fd4\u56de\u6807\u9898\u754c\u9762"),
                b -> openScreen(getParent()));
        method_25411(retryButton);
        method_25411(offlineButton);
        method_25411(titleButton);
        // Spans the full three-button width one row above them. It stays hidden until the tick
        // sees a version rejection.
        downloadButton = new SyveVelButton(x, y - 24, totalW, h,
                new class_2585(ClientTexts.t("打开下载页更新客户端", "Open download page")),
                b -> {
                    String url = SyveVelOptions.get().downloadPageUrl;
                    playUiSound(class_3417.field_15015, 1.0f);
                    // A failure to open the URL is only logged, so the screen stays usable.
                    try {
                        class_156.method_668().method_670(url);
                    } catch (Throwable t) {
                        SyveVelClient.LOGGER.warn("打开下载页失败：{}", url, t);
                    }
                });
        method_25411(downloadButton);
        downloadButton.field_22764 = false;
        // All buttons start hidden. Only the tick handler reveals them.
        setButtonsVisible(false);
    }

    private void setButtonsVisible(boolean v) {
        if (retryButton == null) return;
        retryButton.field_22764 = v;
        offlineButton.field_22764 = v;
        titleButton.field_22764 = v;
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Before markVisible has set the start time, no state logic runs at all.
        if (enteredAt == 0L) return;
        NetManager net = NetManager.get();
        long now = System.currentTimeMillis();
        long shown = now - enteredAt;

        // —— 断线重连中 / 等待 rejoin → 直接显示按钮 ——
        if (net.isReconnecting() || net.rejoinPending()) {
            setButtonsVisible(true);
            return;
        }

        if (net.isOnline()) {
            // Only the first online tick sets connectedAt, so the 700 ms hold counts from the
            // moment the connection came up.
            if (connectedAt < 0L) {
                connectedAt = now;
                if (!okSoundPlayed) { okSoundPlayed = true; playUiSound(class_3417.field_14627, 1.4f); }
            }
            setButtonsVisible(false);
            // 必须完整展示流程与步骤，再进入房间大厅。
            if (shown >= MIN_SHOW_MS && now - connectedAt >= HOLD_AFTER_OK_MS) {
                SyveVelClient.requestOpenScreen(new RankedHomeScreen(getParent()));
            }
            return;
        }

        // failed is sticky: nothing here clears it, only the retry button does. A version
        // rejection fails immediately without waiting for the timeout.
        if (shown >= TIMEOUT_AFTER_MS || net.versionRejected()) failed = true;
        // versionCheckKicked limits the updater prompt and check to one call per screen instance,
        // even though this branch runs every tick.
        if (net.versionRejected() && !versionCheckKicked) {
            versionCheckKicked = true;
            ModUpdater.get().requestPromptOnce();
            ModUpdater.get().checkNow();
        }

        if (failed) {
            // 失败锁：停止自动重试；失败提示音只响一次，免得失败帧反复叮
            if (!failSoundPlayed) { failSoundPlayed = true; playUiSound(class_3417.field_15008, 0.9f); }
        } else {
            // This uses the same step formula as rendering. At shown = 1400, the index is 2 and
            // the pitch is 1.3 + 2 × 0.12 = 1.54. From 1950 ms on, it stays at 3.
            int stepIndex = (int) Math.min(STEPS.length - 1, shown / STEP_MS);
            // 按步骤节奏递进点音符（每推进一步一声，音高从 1.3 递增）
            if (stepIndex > lastStepSoundIndex) {
                lastStepSoundIndex = stepIndex;
                lastTickSoundAt = now;
                playUiSound(class_3417.field_15015, 1.3f + stepIndex * 0.12f);
            }
            // 连接较慢（已超最短展示）→ 周期性提示音陪伴
            if (shown > MIN_SHOW_MS && now - lastTickSoundAt >= TICK_SOUND_MS) {
                lastTickSoundAt = now;
                playUiSound(class_3417.field_15015, 1.7f);
            }
            // 自动重试：每 RETRY_INTERVAL_MS 主动重连一次
            if (now - lastRetryAt >= RETRY_INTERVAL_MS) {
                lastRetryAt = now;
                net.connect(null);
            }
        }
        // The three main buttons are visible exactly when failed. The download button is visible
        // exactly while the version is rejected.
        setButtonsVisible(failed);
        if (downloadButton != null) downloadButton.field_22764 = net.versionRejected();
    }

    /**
     * Left empty because the brand title is drawn inside renderContent instead.
     */
    @Override protected void drawTitle(class_4587 matrices) {}

    @Override
    public void method_25420(class_4587 matrices) {
        drawCoverBackground(BACKGROUND, BG_W, BG_H);
        // A translucent black fill over the whole screen dims the background image.
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x55000000);
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        markVisible();
        // Nothing is drawn until markVisible has set the start time, which can take several
        // frames.
        if (enteredAt == 0L) return;
        int cx = field_22789 / 2;
        int cy = field_22790 / 2;
        NetManager net = NetManager.get();
        long nowMs = System.currentTimeMillis();
        long shown = nowMs - enteredAt;

        boolean connecting = !net.isOnline() && !failed;

        // 品牌标题
        drawCenteredScaled(matrices, "B O A R D   R A I D", cy - 62, 0xFFFFD866, 1.6f);

        // 进度条：按已等待时长推进
        float p = Math.min(1.0f, (float) shown / (float) MIN_SHOW_MS);
        drawXpBar(matrices, cx, cy - 20, p, ((int) (p * 100)) + "%");

        // 状态行：在线 / 重连中(倒计时+次数) / 失败
        String line; int lineColor;
        if (net.isReconnecting() || net.rejoinPending()) {
            // The remaining time is shown in whole seconds. For example, 125000 ms becomes "2:05".
            long remain = Math.max(0L, net.reconnectRemainingMs()) / 1000L;
            String mmss = String.format("%d:%02d", remain / 60, remain % 60);
            line = ClientTexts.t("正在重连…（第 " + net.reconnectAttempts() + " 次尝试，剩余 " + mmss + "）",
                    "Reconnecting... (attempt " + net.reconnectAttempts() + ", " + mmss + " left)");
            lineColor = 0xFFFFAA00;
        } else if (net.isOnline()) {
            line = "已连接：" + net.nick(); lineColor = 0xFF55FF55;
        } else if (failed) {
            line = "连接失败"; lineColor = 0xFFFF5555;
        } else {
            line = "正在连接服务器…"; lineColor = 0xFFFFFFFF;
        }
        drawCenteredScaled(matrices, line, cy + 4, lineColor, 1.2f);

        // 滚动步骤清单：已完成打勾、当前转圈、未开始灰色
        String[] marks = {"|", "/", "-", "\\"};
        // The spinner moves to the next of its four marks every 110 ms.
        String spin = marks[(int) ((System.currentTimeMillis() / 110) % marks.length)];
        int cur = (int) Math.min(STEPS.length - 1, shown / STEP_MS);
        int sy = cy + 24;
        for (int i = 0; i < STEPS.length; i++) {
            // Once online or failed, every step shows as done. A spinner appears only on the
            // current step while still connecting.
            boolean done = i < cur || net.isOnline() || failed;
            boolean active = (i == cur) && connecting;
            String mark = done ? "\u2714" : (active ? spin : "\u00b7");
            int color = done ? 0xFF66DD66 : (active ? 0xFFFFFFFF : 0xFF666666);
            drawCenteredScaled(matrices, mark + " " + STEPS[i], sy + i * 11, color, 0.8f);
        }

        if (failed) {
            boolean versionBlocked = net.versionRejected();
            int lineY = sy + STEPS.length * 11 + 3;
            // A non-empty version message takes precedence when the version was rejected.
            // Otherwise the last error is shown, with a fallback text when it is null or empty.
            String reason = versionBlocked && !net.versionMessage().isEmpty() ? net.versionMessage() : net.lastError();
            drawCenteredScaled(matrices, "\u539f\u56e0\uff1a" + (reason == null || reason.isEmpty() ? "\u672a\u77e5" : reason),
                    lineY, versionBlocked ? 0xFFFFAA55 : 0xFFAAAAAA, 0.75f);
            if (versionBlocked) {
                drawCenteredScaled(matrices, "\u672c\u673a\u5ba2\u6237\u7aef\u7248\u672c\uff1a" + ClientVersion.current(),
                        lineY + 9, 0xFF888888, 0.7f);
            }
        } else if (connecting && shown >= SLOW_AFTER_MS) {
            drawCenteredScaled(matrices, "连接较慢，仍在尝试…", sy + STEPS.length * 11 + 3, 0xFFFFAA55, 0.75f);
        }
    }

    // —— 紧凑经验条（纹理条 + 进度蒙层 + 走马光 + 黑描边标签） ——
    private static final class_2960 XP_ICONS = new class_2960("textures/gui/icons.png");
    private static final int XP_W = 182, XP_H = 5, XP_V_BG = 64, XP_V_FILL = 69;

    /** 经验值形式的进度条：纹理底条 + 彩色填充(亮眼) + 循环高光扫过 + 标签描边。y 为条左上角。 */
    private void drawXpBar(class_4587 matrices, int cx, int y, float progress, String label) {
        // Out-of-range progress is clamped to 0–1 before the fill width is computed.
        float p = Math.max(0f, Math.min(1f, progress));
        int x = cx - XP_W / 2;

        RenderSystem.color4f(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        field_22787.method_1531().method_22813(XP_ICONS);
        method_25302(matrices, x, y, 0, XP_V_BG, XP_W, XP_H);

        // For example, p = 0.5 gives (int)(0.5 × 183) = 91 px of fill over the 182 px background
        // strip.
        int filled = (int) (p * (XP_W + 1));
        if (filled > 0) {
            method_25302(matrices, x, y, 0, XP_V_FILL, filled, XP_H);
            // 高光扫过：细亮带按周期从左扫到右，给“在工作/有进展”的动感
            int bar = 24;
            int period = filled + bar;
            // The 24 px band moves one px every 18 ms and wraps over a period of filled + 24. It
            // starts 24 px to the left and is clipped to the filled part. With filled = 91, hx
            // runs from -24 to 90.
            int hx = (int) ((System.currentTimeMillis() / 18) % period) - bar;
            int sx0 = Math.max(0, hx), sx1 = Math.min(filled, hx + bar);
            if (sx0 < sx1) method_25294(matrices, x + sx0, y + 1, x + sx1, y + XP_H - 1, 0x46FFFFFF);
        }
        RenderSystem.disableBlend();

        // 居中标签：黑描边 + 绿色字
        int tx = cx - field_22793.method_1727(label) / 2, ty = y - 9;
        field_22793.method_1729(matrices, label, tx + 1, ty, 0xFF000000);
        field_22793.method_1729(matrices, label, tx - 1, ty, 0xFF000000);
        field_22793.method_1729(matrices, label, tx, ty + 1, 0xFF000000);
        field_22793.method_1729(matrices, label, tx, ty - 1, 0xFF000000);
        field_22793.method_1729(matrices, label, tx, ty, 0xFF80FF20);
    }

    /** 缩放居中文字绘制（center 锚定，等效 BaseScreen.drawCenteredText 但带缩放）。 */
    private void drawCenteredScaled(class_4587 matrices, String text, int y, int color, float scale) {
        int w = field_22793.method_1727(text);
        // The matrix is pushed, translated to the screen centre at y, then scaled, so the scale is
        // applied about that anchor. Popping it afterwards leaves later drawing unaffected.
        matrices.method_22903();
        matrices.method_22904(field_22789 / 2.0, y, 0.0);
        matrices.method_22905(scale, scale, 1.0f);
        field_22793.method_1720(matrices, text, -w / 2f, -4f, color);
        matrices.method_22909();
    }
}
