/*
 * Client entry point that, on initialize, sets up error reporting, the updater, a delayed cleanup
 * thread, saved options and data, and two key bindings. onClientTick then runs the per-tick work
 * in a fixed order: heartbeat and cleanup-window flag, a throttled state event, the MatchManager
 * and tracker ticks, key handling, world-ready and world-closed checks, draft countdown, and
 * finally the queued screen and screen-change logging. Static fields carry state from tick to
 * tick. The cleanup thread shares only the volatile window flag with the tick code.
 */
package com.syvevel.client;

import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.domain.AdvancementIndex;
import com.syvevel.client.domain.CustomTaskTracker;
import com.syvevel.client.domain.DraftPhase;
import com.syvevel.client.domain.OnlineDraft;
import com.syvevel.client.gui.hud.BingoBoardHud;
import com.syvevel.client.gui.screen.BoardScreen;
import com.syvevel.client.gui.screen.DraftScreen;
import com.syvevel.client.gui.screen.OnlineDraftScreen;
import com.syvevel.client.net.ErrorReporter;
import com.syvevel.client.net.ModUpdater;
import com.syvevel.client.net.NetManager;
import com.syvevel.client.seed.SeedLibrary;

import java.io.File;
import java.util.Date;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;

/**
 * 模组入口(客户端)。
 *
 * 需要打开界面时调用 {@link #requestOpenScreen} 排队，真正的界面切换统一发生在 {@link #onClientTick} 的末尾。
 */
public class SyveVelClient implements ClientModInitializer {

    public static final String MOD_ID = "syvevel";
    public static final Logger LOGGER = LogManager.getLogger("SyveVel");

    /**
     * One HUD instance is created with the class and returned by getBoardHud.
     */
    private static final BingoBoardHud BOARD_HUD = new BingoBoardHud();
    /** 打开草案界面的快捷键(默认 B)。 */
    private static class_304 openDraftKey;
    /** 打开计分板界面的快捷键(默认 J)。 */
    private static class_304 openTasksKey;

    /** 待在下个客户端 tick 打开的界面。 */
    private static class_437 pendingScreen;
    /** 上次记录到的界面，用于记录界面切换。 */
    private static class_437 lastScreen;

    /**
     * Cleanup timing: the first check comes 45 s after start, then every 2 s for at most 600 s.
     * The skip log in the cleanup thread hardcodes "10" minutes, so keep it in step with
     * OLD_PACKAGE_CLEANUP_MAX_WAIT_MS.
     */
    private static final long OLD_PACKAGE_CLEANUP_DELAY_MS = 45_000L;
    private static final long OLD_PACKAGE_CLEANUP_MAX_WAIT_MS = 600_000L;
    private static final long OLD_PACKAGE_CLEANUP_POLL_MS = 2_000L;

    /** 请求在下一个客户端 tick 打开某个界面。 */
    public static void requestOpenScreen(class_437 screen) {
        // This is a single slot: a second request before onClientTick consumes it replaces the
        // first, so only the latest screen opens.
        pendingScreen = screen;
    }

    @Override
    public void onInitializeClient() {
        // 最早挂上崩溃/日志上报
        ErrorReporter.install();
        // 构建戳：把本 jar 的文件时间打进日志，便于分辨装的是不是新包
        logBuildStamp();
        // 启动自更新
        ModUpdater.get().start();
        // 旧包清理独立于自更新，在后台线程里等合适的时机再做
        scheduleOldPackageCleanup();
        SyveVelOptions.load();
        SeedLibrary.load();
        PlayerStats.load();
        // Both keys are assigned here. onClientTick dereferences them, so it must not run before
        // this method.
        openDraftKey = registerDraftKey();
        openTasksKey = registerTasksKey();
        LOGGER.info("SyveVel initialized.");
    }

    /**
     * Written by onClientTick and read by the cleanup thread, hence volatile. It starts false, so
     * no cleanup can happen before the first tick sets it.
     */
    private static volatile boolean oldPackageCleanupWindow = false;
    /** 状态心跳节流：每 30 秒上报一次简要状态（界面/世界/待加载/对局阶段/连接）。 */
    private static final long STATE_BREADCRUMB_MS = 30_000L;
    /**
     * Starts at 0, so on the first tick the difference exceeds 30 s and a state event is emitted
     * at once.
     */
    private static volatile long lastStateBreadcrumbMs = 0L;

    /** 只有不在任何世界里、也没有对局世界在建或进行时，才允许清理旧包。 */
    private static void markOldPackageCleanupWindow(class_310 client) {
        // Recomputed every tick. The window is open only while field_1687 and field_1724 are null,
        // some screen is shown, and no SyveVel world is pending, being created or active. It
        // closes again as soon as any of these fails.
        oldPackageCleanupWindow = client != null
                && client.field_1687 == null
                && client.field_1724 == null
                && client.field_1755 != null
                && !MatchManager.isWorldPending()
                && !MatchManager.isCreatingWorld()
                && !MatchManager.isSyveVelWorld();
    }

    private static void scheduleOldPackageCleanup() {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(OLD_PACKAGE_CLEANUP_DELAY_MS); // 首次尝试前先等 45 秒
                long waited = 0L;
                // The flag is polled every 2 s, so after the initial 45 s sleep the loop runs at
                // most 300 times (600 000 / 2 000). It stops early once the window opens.
                while (waited < OLD_PACKAGE_CLEANUP_MAX_WAIT_MS && !oldPackageCleanupWindow) {
                    Thread.sleep(OLD_PACKAGE_CLEANUP_POLL_MS);
                    waited += OLD_PACKAGE_CLEANUP_POLL_MS;
                }
                if (!oldPackageCleanupWindow) {
                    LOGGER.info("[update] 旧包清理：本次没等到「不在世界里」的窗口（已等 {} 分钟），跳过", 10L);
                    return;
                }
                ModUpdater.cleanOldPackagesNow();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; an interrupt during any sleep ends the thread
                // without cleaning.
                Thread.currentThread().interrupt();
            } catch (Throwable failure) {
                LOGGER.warn("[update] 旧包清理跳过：{}", failure.toString());
            }
        }, "syvevel-old-cleanup");
        // As a daemon, the waiting thread does not keep the JVM alive at shutdown.
        t.setDaemon(true);
        t.start();
    }

    /** 抽取当前客户端状态要点为一行摘要。 */
    private static String stateSummary(class_310 client) {
        try {
            // Every part is read inside the try, so a failure in any manager gives
            // "state-unavailable" rather than breaking the tick.
            String screen = (client != null && client.field_1755 != null)
                    ? client.field_1755.getClass().getSimpleName() : "null";
            return "screen=" + screen
                    + " world=" + (client != null && client.field_1687 != null)
                    + " syvevel=" + MatchManager.isSyveVelWorld()
                    + " pending=" + MatchManager.isWorldPending()
                    + " phase=" + MatchManager.getDraftPhase()
                    + " net=" + NetManager.get().state()
                    + " rejected=" + NetManager.get().versionRejected();
        } catch (Throwable t) {
            return "state-unavailable";
        }
    }

    private static class_304 registerDraftKey() {
        class_304 key = new class_304(
                "key.syvevel.open_draft",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                "category.syvevel.main");
        try {
            return KeyBindingHelper.registerKeyBinding(key);
        } catch (Throwable t) {
            // 缺 key-binding-api：本次快捷键 B 不可用，但不中断初始化
            LOGGER.error("缺少 key-binding-api：请安装 Speedrun API 或 Fabric API。本次快捷键 'B' 不可用，游戏其余功能正常。", t);
            // The unregistered key is returned instead of null so that onClientTick's loop can
            // still query it without a null check.
            return key;
        }
    }

    /** 注册计分板快捷键 J(默认)。与 B 同样，缺 key-binding-api 时不致命，只是没这个键。 */
    private static class_304 registerTasksKey() {
        class_304 key = new class_304(
                "key.syvevel.open_tasks",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_J,
                "category.syvevel.main");
        try {
            return KeyBindingHelper.registerKeyBinding(key);
        } catch (Throwable t) {
            LOGGER.error("缺少 key-binding-api：本次快捷键 'J' 不可用，游戏其余功能正常。", t);
            return key;
        }
    }

    /** 记录本 jar 的文件时间戳（构建戳）。无法定位 jar 时只记 unknown。 */
    private static void logBuildStamp() {
        try {
            // The jar path comes from this class's code source. If it is not a file URI or any
            // step throws, only "unknown" is logged.
            File f = new File(
                    SyveVelClient.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            LOGGER.info("SyveVel build stamp: {} ({} bytes)", new Date(f.lastModified()), f.length());
        } catch (Throwable t) {
            LOGGER.info("SyveVel build stamp: unknown");
        }
    }

    /** 客户端 tick：驱动对局逻辑、处理快捷键与排队的界面切换。 */
    public static void onClientTick(class_310 client) {
        ErrorReporter.heartbeat();
        markOldPackageCleanupWindow(client);
        // 定期留下一条状态摘要
        long nowMs = System.currentTimeMillis();
        // With the last event at t = 0, a tick at 29 999 ms sends nothing. The next event comes on
        // the first tick at or after 30 000 ms.
        if (nowMs - lastStateBreadcrumbMs >= STATE_BREADCRUMB_MS) {
            lastStateBreadcrumbMs = nowMs;
            ErrorReporter.event("state " + stateSummary(client));
        }

        if (MatchManager.isTimerLocked()) {
            SpeedRunIGTHold.hold();
        }

        // 每 tick 轮询的对局逻辑
        MatchManager.tickDraftCountdownSounds();
        MatchManager.tickBoardPreview();
        MatchManager.tickGameStartCountdown();
        MatchManager.tickSoloSeedSwap();
        MatchManager.tickPendingReveal();
        MatchManager.tickPendingOnlineStart();
        MatchManager.tickMatchIntegrity();
        AdvancementIndex.dumpFromWorld();
        CustomTaskTracker.tick();
        MatchManager.tickWinSequence();

        // 计分板按键(默认 J)
        while (openTasksKey.method_1436()) {
            client.method_1507(new BoardScreen(client.field_1755));
        }

        // 草案按键(默认 B)：本地草案未完成时打开草案界面，否则接着打开未结束的联网草案
        while (openDraftKey.method_1436()) {
            DraftPhase phase = MatchManager.getDraftPhase();
            // A local draft that exists and is not complete takes priority. The continue skips the
            // online check for that iteration, so one press opens at most one draft screen.
            if (phase != null && !phase.isComplete()) {
                client.method_1507(new DraftScreen(null, phase));
                continue;
            }
            // 联网草案走 requestOpenScreen，在本 tick 末尾统一切换
            OnlineDraft od = NetManager.get().draft();
            // Nothing is queued when there is no online draft or it has finished.
            if (od != null && !od.isFinished()) {
                requestOpenScreen(new OnlineDraftScreen(client.field_1755, od, false));
            }
        }

        // 等待中的世界已加载好玩家
        if (MatchManager.isWorldPending() && client.field_1687 != null && client.field_1724 != null) {
            MatchManager.onWorldReady();
        }

        MatchManager.tickSpawnGuards();
        MatchManager.tickPendingOnlineWorld();

        MatchManager.checkWorldIntegrity();
        // 回到标题界面且不在建世界时，结束 SyveVel 世界
        if (client.field_1687 == null && client.field_1755 instanceof class_442 && !MatchManager.isWorldPending() && MatchManager.isSyveVelWorld()) {
            MatchManager.onWorldClosed();
        }

        MatchManager.tickDraftCountdown();
        MatchManager.tickDraftAutoChoose();

        // 打开排队的界面
        if (pendingScreen != null) {
            class_437 s = pendingScreen;
            pendingScreen = null;
            LOGGER.info("[screen] request open -> {}", s.getClass().getSimpleName());
            client.method_1507(s);
        }
        // 界面有变化时记日志并上报
        if (client.field_1755 != lastScreen) {
            String from = lastScreen == null ? "null" : lastScreen.getClass().getSimpleName();
            String to = client.field_1755 == null ? "null" : client.field_1755.getClass().getSimpleName();
            LOGGER.info("[screen] {} -> {}", from, to);
            ErrorReporter.event("[screen] " + from + " -> " + to);
            lastScreen = client.field_1755;
        }
    }

    public static BingoBoardHud getBoardHud() {
        return BOARD_HUD;
    }
}
