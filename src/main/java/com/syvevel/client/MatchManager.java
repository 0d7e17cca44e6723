/*
 * Runs a bingo match on the client as a static state machine, from building the world through
 * drafting, board preview, start countdown, play and the results screen. createWorldWithSeed
 * builds a world from a FusionSeed under a "SyveVel-" name, and onWorldReady then arms spawn
 * guards and places lava pools. Depending on flags left by resetWorld, rerollSeed or
 * startOnlineMatch, onWorldReady either restarts with a kept board or calls start(), which drafts
 * locally, reports candidate pairs to the server, or assigns a board automatically. The tick
 * methods each count down their own counter and hand over to the next phase; beginMatch is where
 * the BingoMatch is created. Network callbacks merge opponent and own progress masks and match
 * results, and startEndSequence records stats at most once per match, guarded by matchRecorded.
 * clear() resets match state only, while onWorldClosed also resets the world-level state.
 */
package com.syvevel.client;

import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.domain.AdvancementIndex;
import com.syvevel.client.domain.AdvancementPool;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.BingoCell;
import com.syvevel.client.domain.BingoMatch;
import com.syvevel.client.domain.BoardDifficulty;
import com.syvevel.client.domain.CustomTask;
import com.syvevel.client.domain.CustomTaskTracker;
import com.syvevel.client.domain.DraftPhase;
import com.syvevel.client.domain.MatchStatus;
import com.syvevel.client.domain.OnlineDraft;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.hud.BingoBoardHud;
import com.syvevel.client.gui.screen.BoardPreviewScreen;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.CustomRoomSettingsScreen;
import com.syvevel.client.gui.screen.DraftScreen;
import com.syvevel.client.gui.screen.OnlineDraftScreen;
import com.syvevel.client.gui.screen.OpponentWaitScreen;
import com.syvevel.client.gui.screen.ResultScreen;
import com.syvevel.client.loot.SharedLootRng;
import com.syvevel.client.mixin.MinecraftClientInvoker;
import com.syvevel.client.net.ErrorReporter;
import com.syvevel.client.net.NetManager;
import com.syvevel.client.net.Protocol;
import com.syvevel.client.seed.FusionDimensionSeeds;
import com.syvevel.client.seed.FusionSeed;
import com.syvevel.client.seed.FusionWorldFactory;
import com.syvevel.client.seed.SeedFinder;
import com.syvevel.client.seed.SeedLibrary;
import com.syvevel.client.util.ClientUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1267;
import net.minecraft.class_1299;
import net.minecraft.class_161;
import net.minecraft.class_170;
import net.minecraft.class_1799;
import net.minecraft.class_185;
import net.minecraft.class_189;
import net.minecraft.class_1922;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_1940;
import net.minecraft.class_2231;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2585;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_3449;
import net.minecraft.class_442;
import net.minecraft.class_5250;
import net.minecraft.class_5285;
import net.minecraft.class_5318;
import net.minecraft.class_5321;
import net.minecraft.class_5359;
import net.minecraft.server.MinecraftServer;

/**
 * All state lives in static fields, and the private constructor prevents instances. Several fields
 * are volatile because tasks handed to the integrated server's execute read and write them off the
 * client thread, as the spawn-guard scan does.
 */
public final class MatchManager {

    private MatchManager() {}

    /**
     * The running or finished match. It is null before beginMatch and after clear or
     * onWorldClosed, and hasResult, isPlaying and every network callback test it first.
     */
    private static volatile BingoMatch current = null;
    /**
     * Local draft state. Non-null means isDrafting is true even once the draft is complete; it is
     * set to null when the board is built or handed to the server.
     */
    private static DraftPhase draftPhase = null;
    /**
     * World seed captured by start(); completeDraft copies it into pendingStartSeed, and that copy
     * becomes the BingoMatch seed.
     */
    private static long pendingSeed = 0;

    /**
     * Set by startOnlineMatch. In this file only onWorldClosed clears it, so clear() keeps a match
     * online across reroll and reset.
     */
    private static boolean onlineMatch = false;
    /**
     * Server-clock start time in milliseconds. It is compared with NetManager.serverNow(), not
     * System.currentTimeMillis(), and 0 means unknown.
     */
    private static volatile long onlineStartAt = 0;
    private static int onlineMode = 1;
    /**
     * Server-finalised draft waiting for the reveal animation. finishOnlineDraftAfterReveal
     * consumes it, or tickPendingReveal does after REVEAL_FALLBACK_TICKS.
     */
    private static List<class_161> pendingRevealBoard;
    private static int pendingRevealTicks;
    /**
     * 120 ticks is 6 seconds at the 20 ticks a second that the countdown formulas in this class
     * assume.
     */
    private static final int REVEAL_FALLBACK_TICKS = 120;

    /**
     * Seed for the online world. It stays set until doCreateOnlineWorld runs, and that only
     * happens once no world is loaded.
     */
    private static FusionSeed pendingOnlineSeed = null;
    /**
     * Reset-in-progress state filled by resetWorld and consumed by onWorldReady. The wall clock
     * and elapsed time let beginMatch continue the match timer instead of restarting it at zero.
     */
    private static boolean pendingResetStart = false;
    private static BingoBoard pendingResetBoard = null;
    private static long pendingResetWallClock = 0;
    private static long pendingResetElapsed = 0;
    /**
     * Wall-clock time of the last "exit to title" hint, so the hint repeats at most once every
     * 5000 ms.
     */
    private static long onlineWaitHintAt = 0;
    /**
     * Tells onWorldReady to call start() once the new world has loaded.
     */
    private static boolean pendingWorldDraft = false;
    /**
     * True after startAutoAssignCountdown has reported the world ready and before the server's
     * start confirmation or the start-time fallback arrives.
     */
    private static volatile boolean pendingOnlineStart = false;
    /**
     * 100 ticks is the 5-second buffer between the server start and beginMatch.
     */
    private static final int AUTO_ASSIGN_START_TICKS = 100;
    /**
     * 200-tick wait before the draft screen opens; getDraftCountdownSeconds turns it into whole
     * seconds.
     */
    private static int draftCountdownTicks = 0;
    private static boolean pendingDraftOpen = false;
    /**
     * Start countdown; beginMatch runs on the tick it reaches zero.
     */
    private static int gameStartTicks = 0;
    private static long pendingStartSeed = 0;
    private static BingoBoard pendingStartBoard = null;
    /**
     * Finalised board ids from the server for a rejoin. They are copied on set and consumed once
     * by takeResumeBoard.
     */
    private static volatile List<String> resumeBoardIds = null;
    /**
     * Set by resumeOnlineDraftingWorld so the next start() returns RESUME_DRAFT_SENTINEL instead
     * of generating a new draft.
     */
    private static boolean suppressDraftGeneration = false;
    // Returned by start() when the world was rebuilt for a draft that is already running on the server.
    private static final String RESUME_DRAFT_SENTINEL = "__resume_draft__";
    /**
     * Last second for which a tick sound played, so each second sounds only once even though
     * several ticks map to it.
     */
    private static int lastDraftTickSecond = -1;
    private static int lastGameStartSecond = -1;
    private static boolean syvevelWorldActive = false;
    /**
     * Overworld seed of the world this class built, with 0 meaning none. checkWorldIntegrity
     * compares the loaded world against it, and expectedFusionSeed rebuilds from it.
     */
    private static long expectedSeed = 0;
    /**
     * Guards PlayerStats.record so a match is stored only once. applyServerPatch also uses it to
     * decide whether there is a stored record to patch.
     */
    private static boolean matchRecorded = false;
    private static int restoreAttempts = 0;
    /**
     * checkWorldIntegrity rebuilds a replaced world at most twice; intentional new worlds reset
     * the counter to 0.
     */
    private static final int MAX_RESTORE_ATTEMPTS = 2;
    /**
     * True only while invokeStartIntegratedServer runs. The finally block resets it even when that
     * call throws.
     */
    private static boolean creatingWorld = false;

    public static final boolean TEMPLE_TNT_IGNORE_NON_PLAYER = true;
    public static final boolean SUPPRESS_SPAWN_IN_TEMPLE_TNT_ROOM = true;
    /**
     * The room box is a 7x7 column around the TNT centre (radius 3), from 1 block below the TNT up
     * to 12 above, so it is 14 layers tall.
     */
    public static final int TEMPLE_ROOM_RADIUS = 3;
    public static final int TEMPLE_ROOM_BELOW = 1;
    public static final int TEMPLE_ROOM_ABOVE = 12;
    public static final boolean SUPPRESS_SPAWN_IN_BASTION_ZOMBIFIED_PIGLIN = true;
    /**
     * Blocks added on every side of the bastion's structure box before spawns are checked against
     * it.
     */
    public static final int BASTION_SUPPRESS_MARGIN = 8;

    /**
     * Pressure plate over the temple TNT, the TNT corner it belongs to, and its dimension.
     * recordTempleTntPlate sets all three together and clearTempleGuard clears them together;
     * isTempleTntPlate needs all three to be non-null.
     */
    private static volatile class_2338 templeTntPlate = null;
    private static volatile class_2338 templeTntPlateAnchor = null;
    private static volatile class_5321<class_1937> templeTntPlateDim = null;

    /**
     * Suppression region in one dimension. The anchor is re-checked on every query, so the guard
     * stops applying once the structure at the anchor is gone, even though the box stays stored.
     */
    private static final class SpawnGuard {
        final class_5321<class_1937> dim;
        final class_3341 box;
        final class_2338 anchor;

        SpawnGuard(class_5321<class_1937> dim, class_3341 box, class_2338 anchor) {
            this.dim = dim;
            this.box = box;
            this.anchor = anchor;
        }
    }

    /**
     * Temple and bastion guards, read on every shouldSuppressSpawn call. spawnGuardsArmedWorld
     * records which overworld instance was armed, so tickSpawnGuards can notice a rebuilt world.
     */
    private static volatile SpawnGuard templeRoomGuard = null;
    private static volatile SpawnGuard bastionGuard = null;
    private static volatile class_3218 spawnGuardsArmedWorld = null;

    /**
     * The 5000 ms seed-button lock matches the 100-tick countdown that scheduleSoloSeedSwap
     * starts.
     */
    public static final long SOLO_SEED_SWAP_DELAY_MS = 5000L;
    private static int soloSeedSwapTicks = 0;
    /**
     * Match that was current when the swap was scheduled; tickSoloSeedSwap rerolls only if this
     * same match is still current.
     */
    private static BingoMatch soloSeedSwapMatch = null;


    public static Optional<BingoMatch> getCurrent() {
        return Optional.ofNullable(current);
    }

    /**
     * True only while a match exists and its status reports running; drafting and countdown phases
     * return false.
     */
    public static boolean isPlaying() {
        return current != null && current.getStatus().isRunning();
    }

    /**
     * UI click sound at pitch 1.2. Any exception from the sound system is swallowed, so a sound
     * failure cannot interrupt seed selection.
     */
    public static void playSeedClickSound() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        if (mc.method_1483() == null) return;
        try {
            mc.method_1483().method_4873(class_1109
                .method_4758(class_3417.field_14622, 1.2f));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Starts a 100-tick countdown and locks the seed button for the same 5 seconds. The chat
     * notice is posted through mc.execute so it runs on the client thread.
     */
    public static void scheduleSoloSeedSwap() {
        soloSeedSwapTicks = 100;
        soloSeedSwapMatch = current;
        NetManager.get().lockSeedButton(SOLO_SEED_SWAP_DELAY_MS);
        class_310 mc = class_310.method_1551();
        String notice = ClientTexts.t(
            "§a[换种子] 即将在 5 秒后更换种子（本地对局，无需对手同意）",
            "§a[Change Seed] Swapping the seed in 5 seconds (local match)");
        mc.execute(() -> {
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(new class_2585(notice), false);
            }
        });
    }

    /**
     * Decrements once per call and acts on the call that reaches zero; from 100, that is the 100th
     * call. If current changed or went null meanwhile, the swap is dropped rather than rerolling a
     * different match.
     */
    public static void tickSoloSeedSwap() {
        if (soloSeedSwapTicks <= 0) return;
        if (--soloSeedSwapTicks > 0) return;
        if (current != null && current == soloSeedSwapMatch) {
            soloSeedSwapMatch = null;
            SyveVelClient.LOGGER.info("[换种子] 单人换种倒计时结束，重建世界");
            rerollSeed();
        } else {
            SyveVelClient.LOGGER.info("[换种子] 倒计时结束时对局已结束或已更换，跳过");
            soloSeedSwapMatch = null;
        }
    }

    /**
     * Unlike isDrafting, returns false for a local draft whose picks are all made, and it also
     * counts an unfinished server-run draft.
     */
    public static boolean isAnyDraftActive() {
        if (draftPhase != null && !draftPhase.isComplete()) return true;
        OnlineDraft od = NetManager.get().draft();
        return od != null && !od.isFinished();
    }

    public static boolean isDrafting() {
        return draftPhase != null;
    }

    public static DraftPhase getDraftPhase() {
        return draftPhase;
    }


    /**
     * Used before building an online world, so onWorldReady will call start(). It also marks the
     * world as ours before it exists.
     */
    public static void markPendingDraft() {
        pendingWorldDraft = true;
        syvevelWorldActive = true;
    }

    /**
     * Picks a seed, records its overworld part as expectedSeed, resets shared loot randomness and
     * builds the world. It always returns null; a caller gets no error text from this path.
     */
    public static String startSoloWorld() {
        FusionSeed picked = pickSoloSeed();
        expectedSeed = picked.getOverworldSeed();
        restoreAttempts = 0;
        SharedLootRng.reset();
        createWorldWithSeed(picked);
        SyveVelClient.LOGGER.info("Start solo world, seed={}", picked);
        return null;
    }

    /**
     * seedMode 1 is a random single seed, mode 2 is the player's custom seeds, and any other value
     * draws from SeedLibrary, falling back to a random single seed if the library has none. In
     * mode 2 a blank or unparsable overworld seed drops all custom input, and a missing nether or
     * end seed reuses the overworld one: overworld "123", nether "", end "9" gives FusionSeed(123,
     * 123, 9).
     */
    private static FusionSeed pickSoloSeed() {
        int mode = CustomRoomSettingsScreen.seedMode;
        if (mode == 1) {
            return FusionSeed.single(new Random().nextLong());
        }
        if (mode == 2) {
            String ow = safeSeedText(CustomRoomSettingsScreen.seedOverworld);
            String ne = safeSeedText(CustomRoomSettingsScreen.seedNether);
            String en = safeSeedText(CustomRoomSettingsScreen.seedEnd);
            Long owSeed = parseSeed(ow);
            if (owSeed == null) {
                SyveVelClient.LOGGER.info("[种子] 自定义种子未受理（主世界留空{}），改用随机未融合种子",
                    ne.isEmpty() && en.isEmpty() ? "" : "、但填了其它维度");
                return FusionSeed.single(new Random().nextLong());
            }
            Long neSeed = parseSeed(ne);
            Long enSeed = parseSeed(en);
            return new FusionSeed(owSeed,
                neSeed != null ? neSeed : owSeed,
                enSeed != null ? enSeed : owSeed);
        }
        return SeedLibrary.randomFusion().orElseGet(() -> {
            SyveVelClient.LOGGER.warn(
                "排位种子库为空，本次使用随机未融合种子开局。");
            return FusionSeed.single(new Random().nextLong());
        });
    }

    /**
     * Null becomes "" and other text is trimmed, so whitespace-only input counts as empty.
     */
    private static String safeSeedText(String s) { return s == null ? "" : s.trim(); }

    /**
     * Returns null for empty input and, after logging a warning, for text that is not a long, such
     * as "abc". pickSoloSeed then treats that dimension as unset.
     */
    private static Long parseSeed(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return Long.parseLong(s.trim()); }
        catch (NumberFormatException e) {
            SyveVelClient.LOGGER.warn(
                "[种子] 无法解析的种子输入「{}」，该维度按主世界种子处理", s);
            return null;
        }
    }

    private static void createWorldWithSeed(long seed) {
        createWorldWithSeed(FusionSeed.single(seed));
    }

    /**
     * Clears the previous world's spawn guards before the new world starts, so a stale box cannot
     * suppress spawns there.
     */
    private static void createWorldWithSeed(FusionSeed fusion) {
        class_310 client = class_310.method_1551();
        clearSpawnGuards();
        syvevelWorldActive = true;
        SyveVelClient.LOGGER.info("[建世界] 已置「当前是我们的世界」，seed={}",
            fusion);
        // isOurMatchWorld and isMatchDifficultyPinned recognise match worlds only by the
        // "SyveVel-" prefix. Renaming this breaks guards and difficulty pinning.
        String worldName = "SyveVel-" + System.currentTimeMillis();
        // The difficulty passed here, class_1267.field_5805, is the same value that
        // assertMatchDifficulty later enforces on the running server.
        class_1940 levelInfo = new class_1940(
            worldName,
            class_1934.field_9215,
            false,
            class_1267.field_5805,
            false,
            new class_1928(),
            class_5359.field_25393
        );

        // FusionWorldFactory turns the three per-dimension seeds into world options, so the nether
        // and end can differ from the overworld.
        class_5285 options = FusionWorldFactory.build(fusion);
        class_5318.class_5319 registryTracker = class_5318.method_29117();

        creatingWorld = true;
        try {
            ((MinecraftClientInvoker) client)
                .invokeStartIntegratedServer(worldName, levelInfo, registryTracker, options);
        } finally {
            creatingWorld = false;
        }
    }

    /**
     * True while a reset or a draft world is being built, including the time spent back on the
     * title screen.
     */
    public static boolean isWorldPending() { return pendingWorldDraft || pendingResetStart; }

    /**
     * Runs once a world has loaded. It warns about unscreened seeds, applies pre-match protection
     * in pinned worlds, places lava pools, arms spawn guards and logs predicted structure
     * positions, then handles a pending reset or draft.
     */
    public static void onWorldReady() {
        class_310 client = class_310.method_1551();
        warnIfUnscreenedSeed(client);
        syvevelWorldActive = true;
        // Protection is applied only in worlds whose server name has the "SyveVel-" prefix, so a
        // plain world is never made protected here.
        if (isMatchDifficultyPinned()) applyPreMatchProtection();
        placeLavaPools(client);
        armSpawnGuards(client);
        logStructureCheck(client);

        // The reset path takes precedence over the draft path, and it returns, so one world load
        // never starts both.
        if (pendingResetStart) {
            pendingResetStart = false;
            BingoBoard kept = pendingResetBoard;
            pendingResetBoard = null;
            if (kept != null) {
                // Goes straight to beginMatch with the kept board, skipping draft, preview and
                // countdown. pendingResetElapsed, still set at this point, makes the timer resume
                // where the reset happened.
                pendingStartSeed = expectedSeed;
                pendingStartBoard = kept;
                beginMatch();
                SyveVelClient.LOGGER.info("重置世界：沿用原卡板直接开局（不选牌、不倒计时）");
            } else {
                // With no kept board, only pendingWorldDraft is set; start() is not called during
                // this load.
                pendingWorldDraft = true;
                SyveVelClient.LOGGER.warn("重置世界：原卡板不可用，改为重新选牌");
            }
            return;
        }
        if (pendingWorldDraft) {
            pendingWorldDraft = false;
            // start() returns null on success, RESUME_DRAFT_SENTINEL when the server is already
            // running this draft, or a translation key naming the error.
            String error = start();
            if (error == null) {
                startDraftCountdown();
            } else if (RESUME_DRAFT_SENTINEL.equals(error)) {
                NetManager.get().onResumeDraftWorldReady();
            } else {
                SyveVelClient.LOGGER.error("Failed to start draft after world load: {}", error);
            }
        }
    }

    /**
     * Arms guards only on the overworld of a server whose name has our prefix. It records which
     * world was armed and then starts the incremental temple scan around the world spawn.
     */
    private static void armSpawnGuards(class_310 client) {
        if (!syvevelWorldActive || client == null || client.method_1576() == null) return;
        MinecraftServer server = client.method_1576();
        class_3218 world = server.method_3847(class_1937.field_25179);
        if (world == null) return;
        if (!isOurMatchWorld(world)) {
            SyveVelClient.LOGGER.info("结构保护：当前世界不是我们建的对局世界（{}），跳过武装",
                world.method_8503() == null ? "?" : world.method_8503().method_27728().method_150());
            return;
        }
        spawnGuardsArmedWorld = world;
        class_2338 spawn = world.method_27911();
        pendingGuardScan = new PendingGuardScan(world, spawn);
        // Runs the first batch right away instead of waiting for the next tickSpawnGuards call.
        tickSpawnGuardScan(client);
    }

    /**
     * Progress of the layered temple search. Only y changes as the scan moves upward from yBottom
     * to yTop inclusive.
     */
    private static final class PendingGuardScan {
        final class_3218 world;
        final class_2338 spawn;
        final int yTop;
        final int yBottom;
        int y;
        PendingGuardScan(class_3218 world, class_2338 spawn) {
            this.world = world; this.spawn = spawn;
            this.yBottom = templeScanBottom(spawn);
            this.yTop = templeScanTop(spawn);
            this.y = yBottom;
        }
    }

    private static volatile PendingGuardScan pendingGuardScan = null;
    /**
     * Each layer covers x and z from -40 to +40 around spawn, which is 81 x 81 = 6561 positions.
     */
    private static final int TEMPLE_SCAN_RADIUS = 40;
    private static final int GUARD_SCAN_LAYERS_PER_TICK = 3;

    /**
     * The band runs from 44 below to 6 above the spawn height, never below y 1. For spawn y 70
     * that is layers 26 to 76, 51 layers, which is 17 calls at 3 layers per call.
     */
    private static int templeScanTop(class_2338 spawn) { return spawn.method_10264() + 6; }
    private static int templeScanBottom(class_2338 spawn) {
        return Math.max(1, spawn.method_10264() - 44);
    }

    // Scans a few layers per server tick so the temple search doesn't stall a single tick.
    private static void tickSpawnGuardScan(class_310 client) {
        // The snapshot lets the server task notice a newer scan: if pendingGuardScan points at
        // another world by then, this task does nothing.
        PendingGuardScan s = pendingGuardScan;
        if (s == null || client == null || client.method_1576() == null) return;
        client.method_1576().execute(() -> {
            PendingGuardScan cur = pendingGuardScan;
            if (cur == null || cur.world != s.world) return;
            // The world may have stopped being ours between scheduling and running; the scan is
            // then dropped without arming anything.
            if (!syvevelWorldActive || !isOurMatchWorld(cur.world)) { pendingGuardScan = null; return; }
            try {
                for (int i = 0; i < GUARD_SCAN_LAYERS_PER_TICK && cur.y <= cur.yTop; i++) {
                    class_2338 tntHit = findTempleTntInLayer(cur.world, cur.spawn, cur.y);
                    // The first hit ends the scan. The bastion guard is armed only after the
                    // temple result is known, whether a room was found or not.
                    if (tntHit != null) {
                        finishTempleGuard(cur.world, tntHit);
                        pendingGuardScan = null;
                        try { armBastionGuard(cur.world.method_8503(), cur.world); }
                        catch (Throwable t) { SyveVelClient.LOGGER.warn("堡垒遗迹刷怪抑制失败（不影响对局）", t); }
                        return;
                    }
                    cur.y++;
                }
                // The whole band has been searched without a hit. The temple guard is cleared and
                // the bastion guard is still armed.
                if (cur.y > cur.yTop) {
                    clearTempleGuard();
                    SyveVelClient.LOGGER.info("神殿保护：出生点附近未发现 TNT 房，跳过");
                    pendingGuardScan = null;
                    try { armBastionGuard(cur.world.method_8503(), cur.world); }
                    catch (Throwable t) { SyveVelClient.LOGGER.warn("堡垒遗迹刷怪抑制失败（不影响对局）", t); }
                }
            } catch (Throwable t) {
                pendingGuardScan = null;
                SyveVelClient.LOGGER.warn("神殿保护失败（不影响对局）", t);
            }
        });
    }

    /**
     * The TNT position is the minimum corner of the 3x3. For TNT at (100, 40, 200), the centre is
     * (101, 40, 201) and the box spans x 98..104, y 39..52 and z 198..204.
     */
    private static void finishTempleGuard(class_3218 world, class_2338 tnt) {
        class_2338 plate = findTempleTntPlate(world, tnt);
        // recordTempleTntPlate clears every temple field when no plate is found, but
        // templeRoomGuard is set after it, so the room guard exists even without a plate.
        recordTempleTntPlate(world, tnt, plate);
        class_2338 center = tnt.method_10069(1, 0, 1);
        class_3341 innerRoomBox = new class_3341(
            center.method_10263() - TEMPLE_ROOM_RADIUS, tnt.method_10264() - TEMPLE_ROOM_BELOW,
            center.method_10260() - TEMPLE_ROOM_RADIUS,
            center.method_10263() + TEMPLE_ROOM_RADIUS, tnt.method_10264() + TEMPLE_ROOM_ABOVE,
            center.method_10260() + TEMPLE_ROOM_RADIUS);
        templeRoomGuard = new SpawnGuard(world.method_27983(), innerRoomBox, tnt);
        SyveVelClient.LOGGER.info(
            "神殿保护：TNT 房 {} 压力板={}（非玩家触发将被忽略）；房内抑制区间={}",
            tnt, plate, innerRoomBox);
    }

    /**
     * Needs active fusion seeds, because the bastion is located from the nether seed. It starts at
     * the nether entry derived from the overworld spawn, loads the chunk holding the predicted
     * start and accepts it only if that chunk carries a valid structure start with a box.
     */
    private static void armBastionGuard(MinecraftServer server, class_3218 overworld) {
        class_3218 nether = server.method_3847(class_1937.field_25180);
        if (nether == null) { clearBastionGuard(); return; }
        if (!FusionDimensionSeeds.isActive()) {
            clearBastionGuard();
            SyveVelClient.LOGGER.info("堡垒抑制：融合种子未激活（无法按维度定位），跳过");
            return;
        }
        class_2338 entry = SeedFinder.computeNetherEntry(overworld.method_27911());
        long netherSeed = FusionDimensionSeeds.getNetherSeed();
        class_2338 anchor = SeedFinder
            .locateNether(netherSeed, class_3195.field_24860, entry);
        if (anchor == null) {
            clearBastionGuard();
            SyveVelClient.LOGGER.info("堡垒抑制：进入点 {} 附近未找到堡垒遗迹，跳过", entry);
            return;
        }
        // The shift by 4 floors to a chunk coordinate, negative values included: x -37 becomes
        // chunk -3, which covers -48..-33.
        class_2791 seedChunk = nether.method_8402(
            anchor.method_10263() >> 4, anchor.method_10260() >> 4, class_2806.field_16423, true);
        class_3449<?> seedStruct = seedChunk == null ? null : seedChunk.method_12181(class_3195.field_24860);
        if (seedStruct == null || !seedStruct.method_16657() || seedStruct.method_14968() == null) {
            clearBastionGuard();
            SyveVelClient.LOGGER.info("堡垒抑制：{} 处起始区块还没有堡垒结构数据，跳过", anchor);
            return;
        }
        class_3341 box = seedStruct.method_14968();
        // Grows the box by BASTION_SUPPRESS_MARGIN on each axis: a box from x 0 to 50 becomes -8
        // to 58.
        class_3341 expanded = new class_3341(
            box.field_14381 - BASTION_SUPPRESS_MARGIN, box.field_14380 - BASTION_SUPPRESS_MARGIN, box.field_14379 - BASTION_SUPPRESS_MARGIN,
            box.field_14378 + BASTION_SUPPRESS_MARGIN, box.field_14377 + BASTION_SUPPRESS_MARGIN, box.field_14376 + BASTION_SUPPRESS_MARGIN);
        bastionGuard = new SpawnGuard(nether.method_27983(), expanded, anchor);
        SyveVelClient.LOGGER.info("堡垒抑制：堡垒起点={}（结构盒 {} → 抑制盒 {}），仅抑制盒内僵尸猪人",
            anchor, box, expanded);
    }

    /**
     * Same search as the incremental scan but over all layers in a single call, lowest layer
     * first.
     */
    private static class_2338 findTempleTnt(class_3218 world, class_2338 spawn) {
        for (int y = templeScanBottom(spawn); y <= templeScanTop(spawn); y++) {
            class_2338 hit = findTempleTntInLayer(world, spawn, y);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Scans x in the outer loop and z in the inner one, each from -40 upward, so the first match
     * is the lowest-x corner and, for that x, the lowest-z. Because isTnt3x3 extends only toward
     * +x and +z, that corner is the minimum corner of the 3x3.
     */
    private static class_2338 findTempleTntInLayer(class_3218 world, class_2338 spawn, int y) {
        for (int dx = -TEMPLE_SCAN_RADIUS; dx <= TEMPLE_SCAN_RADIUS; dx++) {
            for (int dz = -TEMPLE_SCAN_RADIUS; dz <= TEMPLE_SCAN_RADIUS; dz++) {
                class_2338 c = new class_2338(
                    spawn.method_10263() + dx, y, spawn.method_10260() + dz);
                if (world.method_8320(c).method_26204() != class_2246.field_10375) continue;
                if (isTnt3x3(world, c)) return c;
            }
        }
        return null;
    }

    /**
     * Checks the 3x3 at origin toward +x and +z. An exception is logged once and the check returns
     * false, so a failing check never causes suppression.
     */
    private static boolean isTnt3x3(class_1922 world, class_2338 origin) {
        try {
            for (int dx = 0; dx < 3; dx++)
                for (int dz = 0; dz < 3; dz++)
                    if (world.method_8320(origin.method_10069(dx, 0, dz)).method_26204()
                            != class_2246.field_10375) return false;
            return true;
        } catch (Throwable t) {
            warnSpawnGuardFailure("isTnt3x3", t);
            return false;
        }
    }

    /**
     * Looks first at the exact spot 2 blocks above the TNT centre. If that fails, it checks each
     * height 1 to 6 above the centre, testing the centre column before its 8 neighbours, and
     * returns the first plate found.
     */
    private static class_2338 findTempleTntPlate(class_1922 world, class_2338 tntMin) {
        class_2338 fixed = tntMin.method_10069(1, 2, 1);
        if (isPressurePlate(world, fixed)) return fixed;
        class_2338 center = tntMin.method_10069(1, 0, 1);
        for (int dy = 1; dy <= 6; dy++) {
            class_2338 plate = center.method_10086(dy);
            if (isPressurePlate(world, plate)) return plate;
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    // Skips the centre column, which the line before the loop already checked at
                    // this height.
                    if (dx == 0 && dz == 0) continue;
                    class_2338 p = plate.method_10069(dx, 0, dz);
                    if (isPressurePlate(world, p)) return p;
                }
        }
        return null;
    }

    private static boolean isPressurePlate(class_1922 world, class_2338 pos) {
        return world.method_8320(pos).method_26204() instanceof class_2231;
    }

    /**
     * A missing plate clears the room guard as well, but finishTempleGuard sets the room guard
     * again right after this call.
     */
    private static void recordTempleTntPlate(class_3218 world, class_2338 tntMin,
                                             class_2338 plate) {
        if (plate == null) {
            clearTempleGuard();
            return;
        }
        templeTntPlateAnchor = tntMin;
        templeTntPlateDim = world.method_27983();
        templeTntPlate = plate;
    }

    private static void clearTempleGuard() {
        templeTntPlate = null;
        templeTntPlateAnchor = null;
        templeTntPlateDim = null;
        templeRoomGuard = null;
    }

    private static void clearBastionGuard() {
        bastionGuard = null;
    }

    private static volatile boolean spawnGuardFailureLogged = false;

    /**
     * Logs and reports only the first failure. Nothing in this class resets the flag, so later
     * failures stay silent.
     */
    private static void warnSpawnGuardFailure(String where, Throwable t) {
        if (spawnGuardFailureLogged) return;
        spawnGuardFailureLogged = true;
        SyveVelClient.LOGGER.warn(
            "刷怪/陷阱抑制判据异常，已按「不抑制」放行（只报这一次）：{}", where, t);
        // Reporting may itself fail; that is ignored so that a guard check can still return its
        // answer.
        try { ErrorReporter.event("[guard] 抑制判据异常已放行: " + where); }
        catch (Throwable ignored) {}
    }

    /**
     * Also cancels a scan in progress: the server task sees pendingGuardScan as null and stops.
     */
    private static void clearSpawnGuards() {
        pendingGuardScan = null;
        clearTempleGuard();
        clearBastionGuard();
    }

    /**
     * Called repeatedly. Each call continues any pending temple scan, then arms guards when the
     * loaded overworld is a different instance from the one last armed, which is what happens
     * after the world is rebuilt without onWorldReady.
     */
    public static void tickSpawnGuards() {
        class_310 client = class_310.method_1551();
        tickSpawnGuardScan(client);
        if (!syvevelWorldActive || client == null || client.method_1576() == null || client.field_1687 == null
                || client.field_1724 == null) return;
        class_3218 world = client.method_1576().method_3847(class_1937.field_25179);
        if (world == null || world == spawnGuardsArmedWorld) return;
        if (!isOurMatchWorld(world)) return;
        SyveVelClient.LOGGER.info(
            "结构保护：当前世界尚未武装，现在补上（世界重建路径）");
        armSpawnGuards(client);
    }


    /**
     * True only for the exact recorded plate position in the recorded dimension while the 3x3 TNT
     * is still intact, so breaking any TNT block ends the match. Exceptions return false.
     */
    public static boolean isTempleTntPlate(class_1937 world, class_2338 pos) {
        if (world == null || pos == null) return false;
        class_2338 plate = templeTntPlate;
        class_2338 anchor = templeTntPlateAnchor;
        class_5321<class_1937> dim = templeTntPlateDim;
        if (plate == null || anchor == null || dim == null) return false;
        try {
            if (!dim.equals(world.method_27983())) return false;
            if (!plate.equals(pos)) return false;
            return isTnt3x3(world, anchor);
        } catch (Throwable t) {
            warnSpawnGuardFailure("isTempleTntPlate", t);
            return false;
        }
    }


    /**
     * Two checks: any entity type inside the temple room box while its TNT is intact, and only
     * type class_1299.field_6050 inside the bastion box while the bastion start still exists.
     * Exceptions return false, which lets the spawn happen.
     */
    public static boolean shouldSuppressSpawn(class_1937 world,
                                              class_1299<?> type,
                                              class_2338 pos) {
        if (world == null || type == null || pos == null) return false;
        try {
            class_5321<class_1937> dim = world.method_27983();
            if (SUPPRESS_SPAWN_IN_TEMPLE_TNT_ROOM) {
                SpawnGuard room = templeRoomGuard;
                if (room != null && room.dim.equals(dim) && room.box.method_14662(pos) && isTnt3x3(world, room.anchor)) return true;
            }
            SpawnGuard bastion = bastionGuard;
            if (bastion != null && bastion.dim.equals(dim) && type == class_1299.field_6050
                    && bastion.box.method_14662(pos) && bastionStillThere(world, bastion.anchor)) return true;
        } catch (Throwable t) {
            warnSpawnGuardFailure("shouldSuppressSpawn", t);
        }
        return false;
    }

    /**
     * Re-reads the structure start from the anchor's chunk; a missing chunk, missing start,
     * invalid start or any exception counts as gone.
     */
    private static boolean bastionStillThere(class_1937 world, class_2338 anchor) {
        if (anchor == null) return false;
        try {
            class_2818 chunk = world.method_8497(
                anchor.method_10263() >> 4, anchor.method_10260() >> 4);
            if (chunk == null) return false;
            class_3449<?> st = chunk.method_12181(class_3195.field_24860);
            return st != null && st.method_16657() && st.method_14968() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Runs on the server thread through execute, so structure placement does not happen on the
     * client thread.
     */
    private static void placeLavaPools(class_310 client) {
        if (!syvevelWorldActive) return;
        if (client.method_1576() == null) return;
        class_3218 overworld = client.method_1576().method_30002();
        if (overworld == null) return;
        overworld.method_8503().execute(() -> LavaPoolPlacer.placeNearStructures(overworld));
    }

    /**
     * Diagnostics only: logs the predicted bastion and fortress near the nether entry and the end
     * city near the gateway exit, with distances. Any failure is logged and ignored.
     */
    private static void logStructureCheck(class_310 client) {
        try {
            MinecraftServer server = client.method_1576();
            if (server == null) return;
            class_3218 overworld = server.method_3847(class_1937.field_25179);
            class_3218 nether = server.method_3847(class_1937.field_25180);
            class_3218 end = server.method_3847(class_1937.field_25181);
            if (nether != null) {
                // Falls back to the origin position when the overworld is not available.
                class_2338 spawn = overworld != null
                    ? overworld.method_27911() : class_2338.field_10980;
                class_2338 entry = SeedFinder.computeNetherEntry(spawn);
                long netherSeed = FusionDimensionSeeds.getNetherSeed();
                class_2338 bastion = SeedFinder
                    .locateNether(netherSeed, class_3195.field_24860, entry);
                class_2338 fortress = SeedFinder
                    .locateNether(netherSeed, class_3195.field_24855, entry);
                SyveVelClient.LOGGER.info(
                    "[结构校验-预测] 下界种子={} 进入点{} | 堡垒遗迹={}({}区块) | 下界要塞={}({}区块)",
                    netherSeed, entry, bastion, chunks(entry, bastion), fortress, chunks(entry, fortress));
            }
            if (end != null) {
                class_2338 exit = SeedFinder.computeEndGatewayExit(expectedSeed);
                long endSeed = FusionDimensionSeeds.getEndSeed();
                class_2338 city = SeedFinder
                    .locateEnd(endSeed, class_3195.field_24856, exit);
                SyveVelClient.LOGGER.info(
                    "[结构校验-预测] 末地种子={} 折跃门出口{} | 末地城={}({}区块)", endSeed, exit, city, chunks(exit, city));
            }
        } catch (Throwable t) {
            SyveVelClient.LOGGER.warn("[结构校验] 执行失败", t);
        }
    }

    /**
     * Horizontal distance in chunks, rounded to one decimal; -1 when either point is missing. From
     * (0, 0) to (160, 120) is 200 blocks, 12.5 chunks.
     */
    private static double chunks(class_2338 from, class_2338 to) {
        if (from == null || to == null) return -1;
        double dx = to.method_10263() - from.method_10263();
        double dz = to.method_10260() - from.method_10260();
        return Math.round(Math.sqrt(dx * dx + dz * dz) / 16 * 10) / 10.0;
    }


    public static boolean isSyveVelWorld() { return syvevelWorldActive; }

    public static boolean isCreatingWorld() { return creatingWorld; }

    /**
     * Counts the countdowns as well as play and drafting, so it stays true between phases.
     */
    public static boolean isSyveVelGameActive() {
        return isPlaying() || isDrafting() || gameStartTicks > 0 || draftCountdownTicks > 0;
    }

    /**
     * Full teardown when the world goes away. On top of clear(), it resets world-level state such
     * as syvevelWorldActive, expectedSeed, onlineMatch, the guards and the reset bookkeeping, and
     * deactivates fusion seeds.
     */
    public static void onWorldClosed() {
        syvevelWorldActive = false;
        // 世界没了，对局也随之结束（否则之后进普通世界仍按对局计数）
        current = null;
        clearSpawnGuards();
        expectedSeed = 0;
        restoreAttempts = 0;

        draftCountdownTicks = 0;
        pendingDraftOpen = false;
        gameStartTicks = 0;
        pendingStartBoard = null;
        pendingRevealBoard = null;
        pendingRevealTicks = 0;
        draftPhase = null;
        pendingOnlineStart = false;
        onlineMatch = false;
        pendingResetStart = false;
        pendingResetBoard = null;
        pendingResetWallClock = 0L;
        pendingResetElapsed = 0L;
        pendingWorldDraft = false;
        pendingReroll = null;
        matchRecorded = false;
        finishWaitAnnounced = false;
        rejectedNotified.clear();
        SharedLootRng.reset();
        FusionDimensionSeeds.deactivate();
        SpeedRunIGTHold.release();
    }

    /**
     * Seed for the next world, built by checkWorldIntegrity once no world is loaded.
     */
    private static FusionSeed pendingReroll = null;
    /**
     * Whether startOnlineMatch found an existing match world. If so, the old world is left
     * automatically instead of asking the player to quit.
     */
    private static boolean pendingOnlineReseed = false;
    /**
     * Counts automatic leave attempts for logging; tickPendingOnlineWorld resets it once the world
     * is gone.
     */
    private static int autoLeaveAttempts = 0;

    /**
     * Demotes the seed of the dimension the player is in within SeedLibrary, then queues a fresh
     * library seed, or a random one if the library has none. It leaves the world and shows the
     * title screen; checkWorldIntegrity builds the new world.
     */
    public static void rerollSeed() {
        class_310 client = class_310.method_1551();

        SeedLibrary.Dim dim = SeedLibrary.Dim.OVERWORLD;
        long dimSeed = expectedSeed;
        if (client.field_1687 != null) {
            class_5321<class_1937> key = client.field_1687.method_27983();
            if (key == class_1937.field_25180) {
                dim = SeedLibrary.Dim.NETHER;
            } else if (key == class_1937.field_25181) {
                dim = SeedLibrary.Dim.END;
            }
            Long dimOverride = FusionDimensionSeeds.seedFor(client.field_1687);
            // A fusion override of 0 is ignored, so the overworld expectedSeed stays the seed that
            // gets demoted.
            if (dimOverride != null && dimOverride != 0L) dimSeed = dimOverride;
        }
        if (dimSeed != 0L) {
            SeedLibrary.demote(dim, dimSeed);
        }

        FusionSeed picked = SeedLibrary.randomFusion().orElseGet(
            () -> FusionSeed.single(new Random().nextLong()));

        // clear() resets pendingReroll and pendingWorldDraft, so both must be set after this call
        // and not before.
        clear();
        syvevelWorldActive = false;
        expectedSeed = picked.getOverworldSeed();
        restoreAttempts = 0;
        pendingReroll = picked;
        pendingWorldDraft = true;
        SyveVelClient.LOGGER.info("更换种子：即将以新种子开局 {}", picked);

        if (client.field_1687 != null) client.field_1687.method_8525();
        client.method_18099();
        client.method_1507(new class_442());
    }


    /**
     * Rebuilds the same fusion seed and keeps the board, opponent mask and elapsed time, so
     * onWorldReady can resume the match. It is ignored when no match world exists and no seed is
     * known.
     */
    public static void resetWorld() {
        class_310 client = class_310.method_1551();
        if (!syvevelWorldActive && expectedSeed == 0) {
            SyveVelClient.LOGGER.info("重置世界：当前不在 SyveVel 对局中，忽略");
            return;
        }
        FusionSeed seed = expectedFusionSeed();
        BingoBoard keptBoard = current != null ? current.getBoard() : null;
        // -1 marks "no opponent mask to restore" for beginMatch.
        pendingResetOpponentMask = (current != null) ? current.getOpponentMask() : -1L;
        long resetWallClock = System.currentTimeMillis();
        long elapsedAtReset = (current != null) ? current.getElapsed() : 0;

        // As in rerollSeed, the pending fields are set after clear(), which would otherwise wipe
        // pendingReroll.
        clear();
        syvevelWorldActive = false;
        SharedLootRng.reset();
        pendingReroll = seed;
        restoreAttempts = 0;
        pendingResetBoard = keptBoard;
        pendingResetStart = true;
        pendingWorldDraft = false;
        pendingResetWallClock = resetWallClock;
        pendingResetElapsed = elapsedAtReset;
        SyveVelClient.LOGGER.info("重置世界：以同一种子重建 {}", seed);

        if (client.field_1687 != null) client.field_1687.method_8525();
        client.method_18099();
        client.method_1507(new class_442());
    }

    /**
     * Handles three cases in priority order: building a pending online world, building a pending
     * reroll or reset world, then checking that the loaded world still has the expected seed. The
     * first two act only once no world is loaded.
     */
    public static void checkWorldIntegrity() {
        if (onlineMatch && pendingOnlineSeed != null) {
            class_310 client = class_310.method_1551();
            if (client.field_1687 == null) {
                doCreateOnlineWorld();
            }
            return;
        }
        if (pendingReroll != null) {
            class_310 client = class_310.method_1551();
            if (client.field_1687 == null) {
                FusionSeed seed = pendingReroll;
                pendingReroll = null;
                createWorldWithSeed(seed);
            }
            return;
        }
        if (!syvevelWorldActive || expectedSeed == 0) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        long actualSeed = ClientUtils.getCurrentWorldSeed();
        // A reported seed of 0 means unknown and is never treated as a replaced world.
        if (actualSeed == 0 || actualSeed == expectedSeed) return;

        // Gives up after MAX_RESTORE_ATTEMPTS rebuilds: with 2, the third mismatch is only
        // ignored.
        if (restoreAttempts >= MAX_RESTORE_ATTEMPTS) return;
        restoreAttempts++;
        SyveVelClient.LOGGER.warn(
            "世界被外部重置模组覆盖（期望种子 {}，实际 {}），正在恢复 SyveVel 世界（第 {}/{} 次）",
            expectedSeed, actualSeed, restoreAttempts, MAX_RESTORE_ATTEMPTS);
        // Progress from the replaced world is cleared before the rebuild.
        if (current != null && current.getBoard() != null) {
            current.getBoard().reset();
        }
        createWorldWithSeed(expectedFusionSeed());
    }

    /** 期望种子连同当前的下界/末地融合种子。 */
    private static FusionSeed expectedFusionSeed() {
        return FusionDimensionSeeds.isActive()
            ? new FusionSeed(expectedSeed,
                FusionDimensionSeeds.getNetherSeed(),
                FusionDimensionSeeds.getEndSeed())
            : FusionSeed.single(expectedSeed);
    }


    /**
     * Sets side, rule and target on WinCondition first and then copies the side into the screens'
     * static BOARD_SIDE fields, which must follow it. A 5 side gives 25 cells for
     * OnlineDraft.setupFor.
     */
    private static void pinBoardRules(int boardSide, int winConditionId) {
        WinCondition.setSide(boardSide);
        WinCondition.setRule(
            WinCondition.Rule.byId(winConditionId));
        WinCondition.setRankedTarget(
            NetManager.get().winTarget());
        OnlineDraft.setupFor(
            WinCondition.cellCount());
        DraftScreen.BOARD_SIDE = WinCondition.side();
        OnlineDraftScreen.BOARD_SIDE = WinCondition.side();
        ResultScreen.BOARD_SIDE = WinCondition.side();
        SyveVelClient.LOGGER.info("[对局] 规则：{}x{} 卡板，获胜条件={}（界面目标 {}）",
            WinCondition.side(), WinCondition.side(),
            WinCondition.rule().zhName(),
            WinCondition.winTarget());
    }

    /**
     * Prepares an online match and stores its fusion seed. The world is built by
     * doCreateOnlineWorld once no world is loaded, and that happens through tickPendingOnlineWorld
     * or checkWorldIntegrity.
     */
    public static void startOnlineMatch(long ow, long nether, long end, long startAt, int winTarget, int mode) {
        pinBoardRules(NetManager.get().boardSize(),
            NetManager.get().winCondition());
        // Computed before clear(), because clear() nulls current. Afterwards this would only see
        // syvevelWorldActive. It decides between leaving the old world automatically and hinting
        // the player to quit to the title screen.
        pendingOnlineReseed = syvevelWorldActive || current != null;
        // Runs after pendingOnlineReseed is computed and before the online fields are set, because
        // clear() would not reset them but does null current.
        clear();

        syvevelWorldActive = false;
        onlineMatch = true;
        onlineMode = mode;
        onlineStartAt = startAt;
        expectedSeed = ow;
        restoreAttempts = 0;
        SharedLootRng.reset();
        pendingOnlineSeed = new FusionSeed(ow, nether, end);
        onlineWaitHintAt = 0;

        SyveVelClient.LOGGER.info(
            "Online match: ow={}, nether={}, end={}, startAt={}, target={}",
            ow, nether, end, startAt, winTarget);

        class_310 mc = class_310.method_1551();
        // With a world still loaded, a previous match world is left automatically, while any other
        // world gets a chat hint asking the player to quit.
        if (mc.field_1687 != null) {
            if (pendingOnlineReseed) {
                autoLeaveSyveVelWorld();
            } else {
                hintExitToTitle(mc);
            }
        }
    }

    /**
     * Disconnects the current world. Each step has its own try, so a failing first step still lets
     * the second run; while the world stays loaded, tickPendingOnlineWorld calls this again.
     */
    private static void autoLeaveSyveVelWorld() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) return;
        autoLeaveAttempts++;
        SyveVelClient.LOGGER.info(
            "[换种子] 第 {} 次自动退出当前 SyveVel 世界（准备用新种子重建），屏幕={}",
            autoLeaveAttempts,
            client.field_1755 == null ? "null" : client.field_1755.getClass().getSimpleName());
        syvevelWorldActive = false;
        try {
            client.field_1687.method_8525();
        } catch (Throwable t) {
            SyveVelClient.LOGGER.warn("[换种子] 断开旧世界失败（将继续重试）", t);
        }
        try {
            client.method_18099();
        } catch (Throwable t) {
            SyveVelClient.LOGGER.warn("[换种子] 断开客户端失败（将继续重试）", t);
        }
        SyveVelClient.LOGGER.info(
            "[换种子] 自动退出尝试结束，world={}",
            client.field_1687 == null ? "已清空" : "仍在");
    }

    /**
     * A seed is unscreened when all three dimension seeds equal the overworld seed, which is what
     * FusionSeed.single and custom seeds without overrides give. Library seeds that differ per
     * dimension get no warning.
     */
    private static void warnIfUnscreenedSeed(class_310 client) {
        try {
            if (client == null || client.field_1705 == null || expectedSeed == 0) return;
            boolean singleSeed = expectedSeed == FusionDimensionSeeds.getNetherSeed()
                && expectedSeed == FusionDimensionSeeds.getEndSeed();
            if (!singleSeed) return;
            client.field_1705.method_1743().method_1812(new class_2585(
                ClientTexts.t(
                    "§e[种子] 本局未使用筛选种子库（随机或自定义种子）：下界堡垒遗迹、下界要塞与末地船均不保证",
                    "§e[Seed] This match is NOT from the curated seed library (random/custom seed): bastion, fortress and end ship are not guaranteed"
                ))
            );
        } catch (Throwable ignored) {}
    }

    private static void hintExitToTitle(class_310 client) {
        if (client.field_1705 == null || client.field_1724 == null) return;
        client.field_1705.method_1743().method_1812(new class_2585(
            ClientTexts.t(
                "§e[联机] 对局即将开始：请按 ESC → 「保存并退出到标题界面」，将自动进入对局",
                "§e[Online] Match starting soon: press ESC → \"Save and Quit to Title\" and the match will start automatically"
            ))
        );
    }

    /**
     * Waits until no world is loaded. Meanwhile it retries the automatic leave, or repeats the
     * quit hint every 5 seconds, and then builds the online world.
     */
    public static void tickPendingOnlineWorld() {
        if (pendingOnlineSeed == null) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            if (pendingOnlineReseed) {
                autoLeaveSyveVelWorld();
                return;
            }
            long now = System.currentTimeMillis();
            if (now - onlineWaitHintAt > 5000L) {
                onlineWaitHintAt = now;
                hintExitToTitle(client);
            }
            return;
        }
        autoLeaveAttempts = 0;
        pendingOnlineReseed = false;
        doCreateOnlineWorld();
    }

    /**
     * True while an online seed is waiting and the current world is not a match world, which is
     * the case where the player must quit by hand.
     */
    public static boolean needsManualWorldExit() {
        return pendingOnlineSeed != null && !syvevelWorldActive;
    }

    /**
     * Clears pendingOnlineSeed before building, so the world is not built twice. It closes any
     * open screen and marks a pending draft so onWorldReady calls start().
     */
    private static void doCreateOnlineWorld() {
        FusionSeed seed = pendingOnlineSeed;
        if (seed == null) return;
        pendingOnlineSeed = null;
        SyveVelClient.LOGGER.info(
            "[联机] 旧世界已退出干净，开始创建 SyveVel 世界：{}", seed);
        class_310 client = class_310.method_1551();
        if (client.field_1755 != null) client.method_1507(null);
        markPendingDraft();
        createWorldWithSeed(seed);
    }


    public static boolean hasRunningMatch() {
        return current != null && current.getBoard() != null
            && !current.getStatus().isFinished();
    }

    /**
     * Merges the server's opponent mask. Only bits that were not set before count as new: old
     * 0b0101 and mask 0b0111 give newBits 0b0010. An unchanged mask does nothing, and the chat
     * line appears only when new bits exist.
     */
    public static void applyOpponentSnapshot(long mask) {
        BingoMatch m = current;
        if (m == null || m.getBoard() == null || m.getStatus().isFinished()) return;
        long old = m.getOpponentMask();
        if (old == mask) return;
        long newBits = mask & ~old;
        m.setOpponentMask(mask);
        // Runs before the zero check; with newBits 0 it returns at once.
        clearLocalCellsOwnedByOpponent(newBits);
        if (newBits == 0L) return;
        class_310 client = class_310.method_1551();
        // Read before scheduling, so the chat shows the count at the time of this snapshot.
        int done = m.getOpponentCompletedCount();
        client.execute(() -> {
            if (client.field_1705 != null) {
                client.field_1705.method_1743().method_1812(
                    new class_2585("§e[联机] 已同步对手进度：" + done + " 格"));
            }
        });
    }

    /**
     * Index of the cell whose custom-task id, or advancement id when there is no custom task,
     * equals advancementId; -1 when no board or no cell matches.
     */
    private static int cellIndexForAdvancement(String advancementId) {
        if (advancementId == null || advancementId.isEmpty()) return -1;
        Optional<BingoMatch> cur = getCurrent();
        if (cur.isEmpty() || cur.get().getBoard() == null) return -1;
        List<BingoCell> cells = cur.get().getBoard().getCells();
        if (cells == null) return -1;
        for (int i = 0; i < cells.size(); i++) {
            BingoCell c = cells.get(i);
            if (c == null) continue;
            CustomTask ct = c.getCustomTask();
            String id = (ct != null && ct.getId() != null && !ct.getId().isEmpty())
                ? ct.getId() : c.getAdvancementId();
            if (advancementId.equals(id)) return i;
        }
        return -1;
    }

    /**
     * Cell id for a server index: the custom-task id first, then the advancement id, with null
     * when out of range or empty.
     */
    private static String advancementIdAtIndex(BingoBoard board, int index) {
        if (board == null || board.getCells() == null) return null;
        List<BingoCell> cells = board.getCells();
        if (index < 0 || index >= cells.size()) return null;
        BingoCell c = cells.get(index);
        if (c == null) return null;
        CustomTask ct = c.getCustomTask();
        if (ct != null && ct.getId() != null && !ct.getId().isEmpty()) return ct.getId();
        String adv = c.getAdvancementId();
        return (adv == null || adv.isEmpty()) ? null : adv;
    }

    /**
     * Marks a cell that the team completed, using the same onLocalAdvancement path as a local
     * completion. Announcements happen only when that call reports a change, so repeated server
     * messages are silent.
     */
    public static void setTeammateCellDone(int index) {
        BingoMatch m = current;
        if (m == null || m.getBoard() == null || m.getStatus().isFinished()) return;
        String id = advancementIdAtIndex(m.getBoard(), index);
        if (id == null) return;
        if (!m.onLocalAdvancement(id)) return;
        SyveVelClient.getBoardHud().notifyScorePing();
        String title = titleOfCell(index);
        String teamTag = teamTagOf(NetManager.get().myTeam());
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1705 != null) {
                String text = (teamTag != null)
                    ? "§a" + teamTag + " 完成了 " + title
                    : ClientTexts.t("§a[队友] 全队完成：", "§a[Teammate] Team completed: ") + title;
                client.field_1705.method_1743().method_1812(new class_2585(text));
            }
        });
    }

    private static String teamTagOf(int team) {
        if (team < 0) return null;
        return BingoBoardHud.teamNameOf(team);
    }

    /**
     * Sets one opponent bit (index 3 is 1L << 3 = 8) and ignores indexes already set, so repeats
     * neither ping nor announce.
     */
    public static void setOpponentCellDone(int index) {
        BingoMatch m = current;
        if (m == null || m.getBoard() == null || m.getStatus().isFinished()) return;
        long oldMask = m.getOpponentMask();
        long bit = 1L << index;
        if ((oldMask & bit) != 0L) return;
        m.setOpponentMask(oldMask | bit);
        clearLocalCellsOwnedByOpponent(bit);
        SyveVelClient.getBoardHud().notifyScorePing();
        String title = titleOfCell(index);
        if (title != null) announceOpponentInChat(title);
    }

    /**
     * Any exception counts as "overlap allowed", so no local cells are cleared.
     */
    private static boolean noOverlap() {
        try {
            return NetManager.get().isDraftout();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Only when overlapping completion is disallowed, resets each local cell whose bit is newly
     * the opponent's, checking bits 0 to 63.
     */
    private static void clearLocalCellsOwnedByOpponent(long newOppBits) {
        if (newOppBits == 0 || !noOverlap()) return;
        BingoMatch m = current;
        if (m == null || m.getBoard() == null) return;
        BingoBoard board = m.getBoard();
        for (int i = 0; i < 64; i++) {
            if ((newOppBits & (1L << i)) != 0L) board.resetCell(i);
        }
    }

    /**
     * Indexes already announced as rejected; clear() and onWorldClosed empty it, so each match
     * announces each index at most once.
     */
    private static final Set<Integer> rejectedNotified = new HashSet<>();

    /**
     * The server refused a local completion. The cell is reset and recorded as the opponent's
     * every time, but the chat message and ping happen only once per index.
     */
    public static void onCellRejected(int index) {
        BingoMatch m = current;
        if (m == null || m.getBoard() == null || index < 0 || index >= 64) return;
        m.getBoard().resetCell(index);
        long bit = (1L << index);
        if ((m.getOpponentMask() & bit) == 0L) {
            m.setOpponentMask(m.getOpponentMask() | bit);
        }
        if (!rejectedNotified.add(index)) return;
        SyveVelClient.getBoardHud().notifyScorePing();
        String title = titleOfCell(index);
        String suffix = (title != null && !title.isEmpty()) ? "：" + title : "";
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1705 != null) {
                client.field_1705.method_1743().method_1812(
                    new class_2585(ClientTexts.t(
                        "§c该格已被对手完成，本局不能重复完成" + suffix,
                        "§cThat cell was already taken by your opponent" + suffix)));
            }
        });
    }

    /**
     * Display title of a cell, or null when out of range or no board exists.
     */
    private static String titleOfCell(int index) {
        BingoMatch m = current;
        if (m == null || m.getBoard() == null) return null;
        List<BingoCell> cells = m.getBoard().getCells();
        if (cells == null || index < 0 || index >= cells.size()) return null;
        BingoCell cell = cells.get(index);
        return (cell == null) ? null : cell.getTitle().getString();
    }

    private static void announceOpponentInChat(String title) {
        class_310 client = class_310.method_1551();
        NetManager nm = NetManager.get();
        int myTeam = nm.myTeam();
        // In team play the opponent is the other team: myTeam 0 gives team 1, and the reverse. A
        // negative team means one-on-one, so the opponent's name is used.
        String opponentName = (myTeam >= 0)
            ? BingoBoardHud.teamNameOf(1 - myTeam)
            : nm.opponentName();
        client.execute(() -> {
            if (client.field_1705 == null) return;
            class_5250 line = new class_2585("")
                .method_10852(new class_2585(opponentName + " 完成了 ").method_27692(class_124.field_1061))
                .method_10852(new class_2585(title).method_27692(class_124.field_1061));
            client.field_1705.method_1743().method_1804(line, 0);
        });
    }

    /**
     * When the match is already finished or the end overlay is running, only the server stats
     * patch is applied, so the end sequence never starts twice.
     */
    public static void onNetworkDraw() {
        if (current == null) return;
        if (current.getStatus().isFinished()) { applyServerPatch(); return; }
        if (winTicks > 0) { applyServerPatch(); return; }
        current.setDraw(true);
        current.finishNow();
        startEndSequence(false, true);
        applyServerPatch();
    }

    /**
     * Same guard as onNetworkDraw, but it sets victory or defeat from the server's verdict.
     */
    public static void onNetworkResult(boolean iWon) {
        if (current == null) return;
        if (current.getStatus().isFinished()) { applyServerPatch(); return; }
        if (winTicks > 0) { applyServerPatch(); return; }
        current.setVictory(iWon);
        current.finishNow();
        startEndSequence(iWon, false);
        applyServerPatch();
    }

    /**
     * Records a result when no local match exists, for example after the world closed. It returns
     * false only when current is non-null so that the caller uses the normal path; otherwise it
     * returns true whether it recorded or skipped. Abandoned custom matches and results with more
     * than 2 entries are not recorded.
     */
    public static boolean recordServerResultOnly(boolean iWon) {
        if (current != null) return false;
        if (matchRecorded) return true;
        NetManager net = NetManager.get();
        if (net.results().isEmpty()) return true;
        boolean abandonedCustom = net.lastMatchAbandoned() && !net.lastMatchRanked();
        boolean multiplayerMatch = net.results().size() > 2;
        if (abandonedCustom || multiplayerMatch) return true;
        matchRecorded = true;
        PlayerStats.MatchRecord rec = new PlayerStats.MatchRecord();
        rec.won = iWon && !net.lastMatchDraw();
        rec.draw = net.lastMatchDraw();
        rec.timeMs = 0;
        rec.cellsDone = Math.max(0, net.lastMyCells());
        rec.ranked = net.lastMatchRanked();
        rec.abandoned = net.lastMatchAbandoned();
        rec.myDelta = net.lastMyDelta();
        rec.myScore = net.lastMyScore();
        rec.oppScore = net.lastOppScore();
        rec.oppName = net.lastOppName();
        rec.oppUuid = net.lastOppUuid();
        rec.oppCellsDone = Math.max(0, net.lastOppCells());
        PlayerStats.record(rec);
        return true;
    }

    /**
     * Patches the newest stored record with server values, but only when this match was recorded;
     * otherwise it only logs.
     */
    private static void applyServerPatch() {
        if (!matchRecorded) {
            SyveVelClient.LOGGER.info("[战绩] 本局未入库（放弃的自定义对局），跳过服务端补正");
            return;
        }
        NetManager net = NetManager.get();
        PlayerStats.patchLatestFromServer(
            net.lastMatchRanked(), net.lastMyDelta(), net.lastMyScore(),
            net.lastOppScore(), net.lastOppName(), net.lastOppUuid(),
            net.lastMyCells(), net.lastOppCells());
    }


    private static BoardDifficulty boardDifficulty() {
        return BoardDifficulty.byId(
            NetManager.get().boardDifficulty());
    }

    /**
     * Auto-completes a draft: a Random seeded with the world seed picks option A or B each round,
     * falls back to A when the chosen option is null, and stops when no option exists or choose
     * rejects it.
     */
    private static List<class_161> autoPick(List<class_161> pool, long seed) {
        DraftPhase dp = new DraftPhase(pool, seed, boardDifficulty());

        Random rng = new Random(seed);
        while (!dp.isComplete()) {
            class_161 pickThis = rng.nextBoolean() ? dp.getOptionA() : dp.getOptionB();
            if (pickThis == null) pickThis = dp.getOptionA();
            if (pickThis == null || !dp.choose(pickThis)) break;
        }

        SyveVelClient.LOGGER.info("Auto board picked {} cells", dp.getChosen().size());
        return verifyFirst(new ArrayList<>(dp.getChosen()), pool, seed);
    }

    private static List<class_161> verifyFirst(List<class_161> chosen, List<class_161> pool, long seed) {
        if (!onlineMatch) return chosen;

        return chosen;
    }

    /**
     * Walks a fresh DraftPhase, always taking option A to advance, and collects up to
     * OnlineDraft.CELLS id pairs, with "" for a missing B. If there are too few pairs, it falls
     * back to a local auto-pick, which completes only when it produced enough cells.
     */
    private static void reportDraftToServer(List<class_161> pool, long seed) {
        DraftPhase dp = new DraftPhase(pool, seed, boardDifficulty());
        List<String[]> pairs = new ArrayList<>();
        Map<String, class_161> byId = new HashMap<>();
        for (int i = 0; i < OnlineDraft.CELLS; i++) {
            class_161 a = dp.getOptionA();
            class_161 b = dp.getOptionB();
            if (a == null || a.method_688() == null) break;
            byId.put(a.method_688().toString(), a);
            if (b != null && b.method_688() != null) byId.put(b.method_688().toString(), b);
            pairs.add(new String[]{ a.method_688().toString(),
                b == null ? "" : b.method_688().toString() });
            if (!dp.choose(a)) break;
        }
        if (pairs.size() < OnlineDraft.CELLS) {
            SyveVelClient.LOGGER.warn("[联机] 候选生成不足（{} 组），退回本地自动发牌", pairs.size());
            List<class_161> auto = autoPick(pool, seed);
            if (auto.size() >= WinCondition.cellCount()) {
                draftPhase = null;
                completeDraft(auto);
            }
            return;
        }
        // draftPhase is cleared before reporting because the server now runs the draft, and
        // isDrafting must stop reporting a local draft.
        draftPhase = null;
        SyveVelClient.LOGGER.info("[联机] 已生成 {} 组候选并上报，等待服务端裁决选牌", pairs.size());
        NetManager.get().reportDraft(byId, pairs);
    }

    /**
     * An incomplete final board is logged and dropped. A complete one waits for the reveal
     * animation, with a 120-tick limit.
     */
    public static void onDraftDone(OnlineDraft draft) {
        if (draft == null) return;
        List<class_161> chosen = draft.chosen();
        if (chosen.size() < WinCondition.cellCount()) {
            SyveVelClient.LOGGER.error("联机选牌定稿不完整：{} 项（本局应为 {} 格）", chosen.size(),
                WinCondition.cellCount());
            return;
        }
        pendingRevealBoard = chosen;
        pendingRevealTicks = REVEAL_FALLBACK_TICKS;
        SyveVelClient.LOGGER.info("联机选牌定稿 {} 项，等待开箱演出结束后进入开局倒计时", chosen.size());
    }

    /**
     * Consumes the pending board once; later calls return because it is now null.
     */
    public static void finishOnlineDraftAfterReveal() {
        List<class_161> board = pendingRevealBoard;
        if (board == null) return;
        pendingRevealBoard = null;
        pendingRevealTicks = 0;
        completeDraft(board);
    }

    /**
     * Counts down only while a board waits. At zero it finishes the draft as though the reveal had
     * ended.
     */
    public static void tickPendingReveal() {
        if (pendingRevealBoard == null) return;
        if (--pendingRevealTicks <= 0) {
            SyveVelClient.LOGGER.warn("开箱演出超时未结束，直接进入开局倒计时");
            finishOnlineDraftAfterReveal();
        }
    }

    public static void setOnlineStartAt(long startAt) { onlineStartAt = startAt; }


    /**
     * Null or empty clears the pending board; otherwise the list is copied, so later changes by
     * the caller have no effect.
     */
    public static void setResumeBoardIds(List<String> ids) {
        resumeBoardIds = (ids == null || ids.isEmpty()) ? null : new ArrayList<>(ids);
    }

    /**
     * The flag is set after startOnlineMatch because startOnlineMatch calls clear(), which would
     * reset it.
     */
    public static void resumeOnlineDraftingWorld(long ow, long nether, long end,
                                                  long startAt, int winTarget, int mode) {
        startOnlineMatch(ow, nether, end, startAt, winTarget, mode);
        suppressDraftGeneration = true;
    }

    /**
     * Consumes resumeBoardIds in one step, so a failed resolve is not retried.
     */
    private static List<class_161> takeResumeBoard(List<class_161> pool) {
        List<String> ids = resumeBoardIds;
        if (ids == null || ids.isEmpty()) return null;
        resumeBoardIds = null;
        return resolveBoardIds(ids, pool);
    }

    /**
     * All-or-nothing: any empty id, or an id found neither in the pool nor through
     * AdvancementPool.resolve, rejects the whole board and returns null.
     */
    private static List<class_161> resolveBoardIds(List<String> ids, List<class_161> pool) {
        if (ids == null || ids.isEmpty()) return null;
        Map<String, class_161> byId = new HashMap<>();
        for (class_161 a : pool) {
            if (a != null && a.method_688() != null) {
                byId.put(a.method_688().toString(), a);
            }
        }
        List<class_161> out = new ArrayList<>();
        for (String id : ids) {
            if (id == null || id.isEmpty()) {
                SyveVelClient.LOGGER.warn("[重连] 服务端下发的卡板含空格子，放弃使用该卡板");
                return null;
            }
            class_161 adv = byId.get(id);
            if (adv == null) adv = AdvancementPool.resolve(id);
            if (adv == null) {
                SyveVelClient.LOGGER.warn("[重连] 服务端下发的卡板存在本机解析不出的 id：{}", id);
                return null;
            }
            out.add(adv);
        }
        SyveVelClient.LOGGER.info("[重连] 已采用服务端下发的定稿卡板（{} 格）", out.size());
        return out;
    }

    /**
     * Returns false without changing anything when the ids do not resolve; otherwise it ends the
     * online draft and completes with the server's board.
     */
    public static boolean applyServerBoard(List<String> ids) {
        List<class_161> chosen = resolveBoardIds(ids, AdvancementPool.collect());
        if (chosen == null) return false;
        onlineDrafting = false;
        draftPhase = null;
        completeDraft(chosen);
        return true;
    }

    /**
     * Before beginMatch the mask is cached in pendingSelfMask, and beginMatch applies it. After
     * that it is applied at once unless the match has finished.
     */
    public static void applySelfSnapshot(long mask) {
        BingoMatch m = current;
        if (m == null || m.getBoard() == null) {
            pendingSelfMask = mask;
            SyveVelClient.LOGGER.info("[重连] 对局尚未就绪，先缓存我方进度快照（{} 格）", Long.bitCount(mask));
            return;
        }
        if (m.getStatus().isFinished()) return;
        m.getBoard().applyCompletedMask(mask, m.getElapsed());
        SyveVelClient.LOGGER.info("[重连] 已按服务端快照对齐我方进度（{} 格）", Long.bitCount(mask));
    }

    /**
     * -1 means no cached snapshot; a real mask, even 0, is 0 or greater only while bit 63 is
     * unset.
     */
    private static long pendingSelfMask = -1L;

    /**
     * Offline preview counts ticks and online preview waits for a server-clock deadline;
     * startBoardPreview sets exactly one of them.
     */
    private static int previewTicks = 0;
    private static volatile long previewUntilMs = 0;

    public static BingoBoard getPreviewBoard() {
        return pendingStartBoard;
    }
    public static boolean isBoardPreviewActive() { return previewTicks > 0 || previewUntilMs > 0; }

    /**
     * Rounds up to whole seconds: 1500 ms left shows 2, and 1 ms shows 1. For ticks, 200 shows 10
     * and 21 shows 2.
     */
    public static int getBoardPreviewRemainingSeconds() {
        if (previewUntilMs > 0) {
            long ms = previewUntilMs - NetManager.get().serverNow();
            return ms <= 0 ? 0 : (int) ((ms + 999) / 1000);
        }
        return previewTicks > 0 ? (previewTicks - 1) / 20 + 1 : 0;
    }

    /**
     * With no board it skips straight to the start countdown. Online, the preview ends
     * MATCH_PREP_MS before the server start, so the countdown that follows lands on it; offline it
     * lasts 200 ticks.
     */
    private static void startBoardPreview() {
        if (pendingStartBoard == null) { SyveVelClient.LOGGER.warn("[预览] 卡板为空，跳过卡板预览"); startGameStartCountdown(); return; }
        if (onlineMatch) {
            long now = NetManager.get().serverNow();
            // With no known start time, the preview simply lasts MATCH_PREVIEW_MS from now.
            long end = onlineStartAt > 0 ? onlineStartAt - Protocol.MATCH_PREP_MS : now + Protocol.MATCH_PREVIEW_MS;
            long cap = now + Protocol.MATCH_PREVIEW_MS + Protocol.MATCH_PREP_MS;
            // A start time further out than preview + countdown is treated as stale.
            if (end > cap) {
                SyveVelClient.LOGGER.warn("[预览] 服务端开局时刻看起来是陈旧值（剩余 {}ms），预览按满额 {} 秒处理",
                    end - now, 10L);
                end = now + Protocol.MATCH_PREVIEW_MS;
            }
            previewUntilMs = end;
            previewTicks = 0;
        } else {
            previewUntilMs = 0;
            previewTicks = 200;
        }
        SyveVelClient.LOGGER.info("[预览] 进入卡板预览（{} 秒），之后 {} 秒准备；联机={}，预览截止={}",
            10L, 5L, onlineMatch,
            onlineMatch ? String.valueOf(previewUntilMs) : "本地");
        SyveVelClient.requestOpenScreen(new BoardPreviewScreen());
    }


    /**
     * When the preview ends, it closes the preview screen and starts the countdown. Online, the
     * countdown length is the time still left until onlineStartAt.
     */
    public static void tickBoardPreview() {
        if (!isBoardPreviewActive()) return;
        if (previewUntilMs > 0) {
            if (previewUntilMs > NetManager.get().serverNow()) return;
            previewUntilMs = 0;
        } else {
            if (--previewTicks > 0) return;
            previewTicks = 0;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1755 instanceof BoardPreviewScreen) {
            client.method_1507(null);
        }
        if (onlineMatch && onlineStartAt > 0) {
            long remain = onlineStartAt - NetManager.get().serverNow();
            // Rounds the remaining milliseconds up to 50 ms ticks and clamps to 1..100: 2340 ms
            // gives 47 ticks, a past start gives 1, and anything over 5 seconds gives 100.
            int ticks = (int) Math.max(1, Math.min(100, (remain + 49) / 50));
            startGameStartCountdown(ticks);
        } else {
            startGameStartCountdown();
        }
        SyveVelClient.LOGGER.info("[预览] 卡板预览结束，进入 {} 秒开局准备", 5L);
    }


    /**
     * Entry point after a world loads. It pins rules, checks the world seed and pool size, then
     * either hands the draft to the server, resumes a known board, auto-assigns, or falls back to
     * a local draft that startDraftCountdown then opens.
     */
    public static String start() {
        pinBoardRules(NetManager.get().boardSize(),
            NetManager.get().winCondition());
        long seed = ClientUtils.getCurrentWorldSeed();
        // The error strings are translation keys that callers can show to the player.
        if (seed == 0) return "screen.syvevel.main.not_in_world";

        List<class_161> pool = AdvancementPool.collect();
        if (pool.size() < WinCondition.cellCount()) {
            SyveVelClient.LOGGER.warn("Advancement pool too small: {} (need {})", pool.size(), WinCondition.cellCount());
            return "screen.syvevel.main.pool_too_small";
        }

        // The previous match is dropped before a new draft begins.
        current = null;
        pendingSeed = seed;
        draftPhase = new DraftPhase(pool, seed, boardDifficulty());

        boolean autoAssign = NetManager.get().isAutoAssign();
        if (onlineMatch) {
            // A server-run draft applies only in draft mode without auto-assign. A rejoin then
            // either waits for the server's draft (sentinel) or uses a board the server already
            // sent.
            if (Protocol.isDraftMode(onlineMode) && !autoAssign) {
                if (suppressDraftGeneration) {
                    suppressDraftGeneration = false;
                    draftPhase = null;
                    return RESUME_DRAFT_SENTINEL;
                }
                List<class_161> resumed = takeResumeBoard(pool);
                if (resumed != null) {
                    draftPhase = null;
                    completeDraft(resumed);
                    return null;
                }
                reportDraftToServer(pool, seed);
                return null;
            }
            List<class_161> auto = buildBoardForAssign(pool, seed);
            if (auto.size() >= WinCondition.cellCount()) {
                draftPhase = null;
                completeDraft(auto);
                return null;
            }
            // The online auto-assign fell short, so execution continues to the local draft created
            // above.
            SyveVelClient.LOGGER.warn("[联机] 自动发牌不足 {} 格，退回正常选牌", WinCondition.cellCount());
        } else if (autoAssign) {
            List<class_161> auto = buildBoardForAssign(pool, seed);
            if (auto.size() >= WinCondition.cellCount()) {
                draftPhase = null;
                completeDraft(auto);
                return null;
            }
            SyveVelClient.LOGGER.warn("[卡板分配] 自动发牌不足 {} 格，退回正常选牌", WinCondition.cellCount());
        }
        SyveVelClient.LOGGER.info("Draft started. seed={}, pool={}, A={}, B={}",
            seed, pool.size(),
            draftPhase.getOptionA() != null ? draftPhase.getOptionA().method_688() : "null",
            draftPhase.getOptionB() != null ? draftPhase.getOptionB().method_688() : "null");
        return null;
    }


    /**
     * Builds the board and stores it as pending. Online auto-assign goes to the
     * server-synchronised countdown; every other case goes to the board preview. If the board
     * cannot be built, the draft is only dropped.
     */
    public static void completeDraft(List<class_161> chosen) {
        BingoBoard board = BingoBoard.fromAdvancements(chosen);
        if (board == null) {
            SyveVelClient.LOGGER.error("Failed to build board from draft: {} items", chosen.size());
            draftPhase = null;
            return;
        }

        draftPhase = null;

        pendingStartSeed = pendingSeed;
        pendingStartBoard = board;
        if (onlineMatch) {
            boolean serverDraft = Protocol.isDraftMode(onlineMode)
                && !NetManager.get().isAutoAssign();
            // Returns before the draft-complete sound, so auto-assigned online boards start
            // silently.
            if (!serverDraft) {
                startAutoAssignCountdown();
                return;
            }
            startBoardPreview();
        } else {
            startBoardPreview();
        }
        SoundCues.draftComplete();

        SyveVelClient.LOGGER.info("Draft complete. seed={}, board cells={}", pendingSeed,
            WinCondition.cellCount());
    }

    /**
     * If the server start time has already passed, it starts the 5-second buffer at once.
     * Otherwise it reports the world ready and waits behind OpponentWaitScreen for
     * onServerMatchStart or the fallback in tickPendingOnlineStart.
     */
    private static void startAutoAssignCountdown() {
        NetManager net = NetManager.get();
        if (onlineStartAt > 0 && onlineStartAt <= net.serverNow()) {
            SyveVelClient.LOGGER.info("[联机] 系统发牌：服务端已开局，本地进入 {} 秒开局缓冲", 5);
            startGameStartCountdown(AUTO_ASSIGN_START_TICKS);
            return;
        }
        net.reportWorldReady();
        pendingOnlineStart = true;
        SyveVelClient.LOGGER.info("[联机] 系统发牌：已上报世界就绪，等待服务端开局（约 {}ms）",
            onlineStartAt - net.serverNow());
        class_310 client = class_310.method_1551();
        client.execute(() -> client.method_1507(
            new OpponentWaitScreen(null)));
    }

    /**
     * Acts only while waiting, so a late or repeated confirmation cannot restart the countdown.
     */
    public static void onServerMatchStart() {
        if (!pendingOnlineStart) return;
        pendingOnlineStart = false;
        SyveVelClient.LOGGER.info("[联机] 收到服务端开局确认（双方均已就绪），进入 {} 秒开局缓冲",
            5);
        dismissOpponentWaitScreen();
        startGameStartCountdown(AUTO_ASSIGN_START_TICKS);
    }

    /**
     * Fallback in case the confirmation never arrives: once the server clock passes onlineStartAt,
     * it starts the countdown anyway. A missing board cancels the wait.
     */
    public static void tickPendingOnlineStart() {
        if (!pendingOnlineStart) return;
        if (pendingStartBoard == null) { pendingOnlineStart = false; return; }
        if (onlineStartAt > 0 && onlineStartAt <= NetManager.get().serverNow()) {
            pendingOnlineStart = false;
            SyveVelClient.LOGGER.warn("[联机] 未收到服务端开局确认，但开局时刻已到 —— 兜底进入开局缓冲");
            dismissOpponentWaitScreen();
            startGameStartCountdown(AUTO_ASSIGN_START_TICKS);
        }
    }

    /**
     * Assignment mode 2 uses the custom board if it resolves in full length; otherwise, and for
     * other modes, it auto-picks.
     */
    public static List<class_161> buildBoardForAssign(List<class_161> pool, long seed) {
        NetManager net = NetManager.get();
        if (net.boardAssign() == 2) {
            List<class_161> custom = buildCustomBoard(pool, net);
            if (custom != null) return custom;
            SyveVelClient.LOGGER.warn("[卡板分配] 自定义卡板不完整，本局退回系统发牌");
        }
        return autoPick(pool, seed);
    }

    /**
     * Takes ids from the server, or from the local custom-room settings when there are none. The
     * length must equal the cell count exactly (25 for 5x5); ids that do not resolve become a
     * shared "(empty)" placeholder cell instead of rejecting the board.
     */
    private static List<class_161> buildCustomBoard(List<class_161> pool, NetManager net) {
        List<String> ids = net.customBoardIds();
        int need = WinCondition.cellCount();
        if (ids == null || ids.isEmpty()) {
            ids = new ArrayList<>();
            String[] cells = CustomRoomSettingsScreen
                .customCells(WinCondition.side());
            for (String id : cells) ids.add(id == null ? "" : id);
        }
        if (ids.size() != need) {
            SyveVelClient.LOGGER.warn("[卡板分配] 自定义卡板长度 {} ≠ 本局格数 {}", ids.size(), need);
            return null;
        }
        List<class_161> out = new ArrayList<>(need);
        int empty = 0;
        for (String id : ids) {
            class_161 adv = resolveTask(id, pool);
            if (adv == null) { adv = emptyCellAdvancement(); empty++; }
            out.add(adv);
        }
        SyveVelClient.LOGGER.info("[卡板分配] 自定义卡板已采用（{} 格，其中留空 {} 格）", out.size(), empty);
        return out;
    }

    /**
     * Created on first use and cached in emptyCell, so every empty cell shares one object with the
     * id "syvevel:empty".
     */
    private static class_161 emptyCellAdvancement() {
        if (emptyCell != null) return emptyCell;
        class_185 display = new class_185(
            class_1799.field_8037,
            new class_2585(ClientTexts.t("（空）", "(empty)")),
            new class_2585(""),
            null, class_189.field_1254, true, false, false);
        emptyCell = new class_161(new class_2960("syvevel", "empty"), null, display,
            new class_170(0, new class_2960[0], new class_2960[0], null), Collections.emptyMap(), new String[0][0]);
        return emptyCell;
    }

    private static class_161 emptyCell;

    /**
     * Ids without the "minecraft:" prefix are tried as custom tasks first. After that the pool is
     * searched by id, and AdvancementPool.resolve is the last resort.
     */
    private static class_161 resolveTask(String id, List<class_161> pool) {
        if (id == null || id.isEmpty()) return null;
        if (!id.startsWith("minecraft:")) {
            CustomTask ct = CustomTask.get(id);
            if (ct != null) return ct.toAdvancement();
        }
        for (class_161 a : pool) {
            if (a != null && a.method_688() != null
                    && id.equals(a.method_688().toString())) return a;
        }
        return AdvancementPool.resolve(id);
    }


    public static void playVoteFailSound() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1483() == null) return;
        try {
            mc.method_1483().method_4873(class_1109.method_4757(
                class_3417.field_15008, 1.0F, 1.0F));
        } catch (Throwable ignored) {}
    }

    /**
     * Marks the match forfeited at once, so isMatchCounting stops counting, and switches to
     * spectator mode on the client thread.
     */
    public static void onAbandonVotePassed(String by) {
        forfeitedThisMatch = true;
        class_310 client = class_310.method_1551();
        if (client == null) return;
        client.execute(() -> {
            enterSpectator();
            if (client.field_1705 != null) {
                client.field_1705.method_1743().method_1812(
                    new class_2585(ClientTexts.t(
                        "§7放弃已生效，你已转为观战。对局结束后进入结算。",
                        "§7Your forfeit is in effect; you are now spectating. The results screen will appear when the match ends.")));
            }
        });
    }

    private static void dismissOpponentWaitScreen() {
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1755 instanceof OpponentWaitScreen) {
                client.method_1507(null);
            }
        });
    }


    /**
     * Drops the draft and every pending start phase but keeps current and the world state.
     */
    public static void cancelDraft() {
        draftPhase = null;
        draftCountdownTicks = 0;
        pendingDraftOpen = false;
        gameStartTicks = 0;
        pendingStartBoard = null;

        SpeedRunIGTHold.release();
    }

    /**
     * Needs a local draft or an online match, and does nothing if a board is already pending. The
     * draft screen opens after 200 ticks only when a local draft exists; online matches show
     * OpponentWaitScreen meanwhile.
     */
    public static void startDraftCountdown() {
        if (draftPhase == null && !onlineMatch) return;
        if (pendingStartBoard != null) return;
        draftCountdownTicks = 200;
        pendingDraftOpen = (draftPhase != null);
        if (onlineMatch) {
            class_310 client = class_310.method_1551();
            client.execute(() -> client.method_1507(
                new OpponentWaitScreen(null)));
        }
    }

    /**
     * On the tick that reaches zero, the draft screen opens once, and only if the draft still
     * exists.
     */
    public static void tickDraftCountdown() {
        if (draftCountdownTicks > 0) {
            draftCountdownTicks--;
            if (draftCountdownTicks == 0 && pendingDraftOpen) {
                pendingDraftOpen = false;
                if (draftPhase != null) {
                    class_310 client = class_310.method_1551();
                    client.execute(() -> client.method_1507(
                        new DraftScreen(
                            null, getDraftPhase())));
                }
            }
        }
    }

    public static boolean isDraftMovementLocked() {
        return isPreMatchPhase();
    }

    /**
     * Online, in a match, with no server draft and no match yet: the gap between joining and the
     * draft.
     */
    private static boolean isOnlinePreDraft() {
        if (!onlineMatch) return false;
        NetManager net = NetManager.get();
        return net.inMatch() && net.draft() == null && current == null;
    }

    private static volatile boolean onlineDrafting = false;
    private static volatile boolean draftReportSent = false;

    public static void setOnlineDrafting(boolean v) { onlineDrafting = v; }
    public static void beginObserveWorld() {
        draftReportSent = true;
    }

    /**
     * Converts milliseconds to 50 ms ticks with a floor of 20 ticks: 3000 ms gives 60, and 500 ms
     * gives 20 rather than 10.
     */
    public static void beginDraftPrepare(int prepMs) {
        draftCountdownTicks = Math.max(20, prepMs / 50);
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1755 instanceof OpponentWaitScreen) {
                client.method_1507(null);
            }
        });
    }

    /**
     * Requires both the flag and a live server draft object.
     */
    private static boolean isOnlineDrafting() {
        return onlineDrafting && NetManager.get().draft() != null;
    }

    public static boolean isTimerLocked() { return isPreMatchPhase(); }

    /**
     * True during any phase from the draft wait until beginMatch. isDraftMovementLocked,
     * isTimerLocked and tickMatchIntegrity all rely on it.
     */
    public static boolean isPreMatchPhase() {
        return draftCountdownTicks > 0 || isDrafting() || isOnlineDrafting() || isOnlinePreDraft()
            || pendingRevealBoard != null || isBoardPreviewActive() || pendingOnlineStart || gameStartTicks > 0;
    }

    /**
     * Pinned only for a match world whose server name has our prefix; the active flag alone is not
     * enough.
     */
    public static boolean isMatchDifficultyPinned() {
        if (!syvevelWorldActive) return false;
        class_310 client = class_310.method_1551();
        MinecraftServer server = (client != null) ? client.method_1576() : null;
        if (server == null) return false;
        String name = server.method_27728().method_150();
        return name != null && name.startsWith("SyveVel-");
    }

    private static boolean isOurMatchWorld(class_3218 world) {
        try {
            if (world == null) return false;
            MinecraftServer server = world.method_8503();
            if (server == null) return false;
            String name = server.method_27728().method_150();
            return name != null && name.startsWith("SyveVel-");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * True only while assertMatchDifficulty's own write runs; the finally block resets it even if
     * the write throws.
     */
    private static volatile boolean internalDifficultyWrite = false;
    public static boolean isInternalDifficultyWrite() { return internalDifficultyWrite; }

    private static long lastDifficultyBlockLogMs = 0;

    /**
     * Logs at most once every 2000 ms, so repeated blocked attempts do not flood the log.
     */
    public static void logDifficultyChangeBlocked(String what) {
        long now = System.currentTimeMillis();
        if (now - lastDifficultyBlockLogMs < 2000) return;
        lastDifficultyBlockLogMs = now;
        SyveVelClient.LOGGER.warn(
            "[难度钉死] 已拦下改动：{}；本局难度固定为 {}，任何入口都改不动",
            what, class_1267.field_5805);
    }

    /**
     * If method_197 reports false, calls method_19467(true). If the difficulty differs from
     * class_1267.field_5805, it sets it back and logs.
     */
    public static void assertMatchDifficulty() {
        class_310 client = class_310.method_1551();
        MinecraftServer server = (client != null) ? client.method_1576() : null;
        if (server == null) return;
        if (!server.method_27728().method_197()) {
            server.method_19467(true);
        }
        if (server.method_27728().method_207() != class_1267.field_5805) {
            internalDifficultyWrite = true;
            try {
                server.method_3776(class_1267.field_5805, true);
            } finally {
                internalDifficultyWrite = false;
            }
            SyveVelClient.LOGGER.warn("[难度钉死] 检测到难度被改走，已重申为 {}",
                class_1267.field_5805);
        }
    }

    /**
     * Calls method_5684(true) on each player for whom method_5655 is false, and turns the
     * class_1928.field_19390 rule off if it is on. releasePreMatchProtection reverses both.
     */
    private static void applyPreMatchProtection() {
        class_310 client = class_310.method_1551();
        MinecraftServer server = (client != null) ? client.method_1576() : null;
        if (server == null) return;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5655()) p.method_5684(true);
        }
        var spawning = server.method_3767().method_20746(class_1928.field_19390);
        if (spawning.method_20753()) {
            spawning.method_20758(false, server);
            SyveVelClient.LOGGER.info("[开局保护] 开局前：玩家免伤 + 暂停自然刷怪（正式开局放开）");
        }
    }

    private static void releasePreMatchProtection() {
        class_310 client = class_310.method_1551();
        MinecraftServer server = (client != null) ? client.method_1576() : null;
        if (server == null) return;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5655()) p.method_5684(false);
        }
        var spawning = server.method_3767().method_20746(class_1928.field_19390);
        if (!spawning.method_20753()) {
            spawning.method_20758(true, server);
        }
    }

    /**
     * Re-asserts difficulty on every call in a pinned world, and re-applies protection during
     * pre-match phases, which covers players who join later.
     */
    public static void tickMatchIntegrity() {
        if (!isMatchDifficultyPinned()) return;
        assertMatchDifficulty();
        if (isPreMatchPhase()) applyPreMatchProtection();
    }

    public static boolean isGameStartCountdownActive() {
        return gameStartTicks > 0;
    }

    public static int getGameStartCountdownSeconds() {
        return gameStartTicks > 0 ? (gameStartTicks - 1) / 20 + 1 : 0;
    }

    public static boolean isDraftCountdownActive() {
        return draftCountdownTicks > 0;
    }

    private static void startGameStartCountdown() {
        startGameStartCountdown(100);
    }

    /**
     * Resets the second marker so the first second of a new countdown plays its sound.
     */
    private static void startGameStartCountdown(int ticks) {
        gameStartTicks = ticks;
        lastGameStartSecond = -1;
    }

    /**
     * From 100 ticks, the first call leaves 99, which is second 5, and cues play at 5, 4, 3, 2 and
     * 1. beginMatch runs on the call that reaches zero.
     */
    public static void tickGameStartCountdown() {
        if (gameStartTicks <= 0) return;
        gameStartTicks--;
        if (gameStartTicks > 0) {
            int second = (gameStartTicks - 1) / 20 + 1;
            if (second >= 1 && second <= 5 && second != lastGameStartSecond) {
                lastGameStartSecond = second;
                SoundCues.tick(second);
            }
        }
        if (gameStartTicks == 0) beginMatch();
    }

    /**
     * Creates the match from the pending board and seed, restores cached opponent and own masks,
     * and resets custom-task tracking. The pending start fields are cleared and protection
     * released even when no board was pending.
     */
    private static void beginMatch() {
        AdvancementIndex.dumpFromWorld();
        if (pendingStartBoard != null) {
            long now = System.currentTimeMillis();
            // Offline, the start is shifted back by the elapsed time: a reset at 90 000 ms makes
            // the timer resume at 90 seconds. Online, the start is the reset wall clock minus the
            // elapsed time.
            long startAt = onlineMatch ? pendingResetWallClock - pendingResetElapsed : now - pendingResetElapsed;
            current = new BingoMatch(pendingStartSeed, pendingStartBoard, startAt);
            if (pendingResetOpponentMask >= 0L) {
                current.setOpponentMask(pendingResetOpponentMask);
                pendingResetOpponentMask = -1L;
            }
            if (pendingSelfMask >= 0L) {
                current.getBoard().applyCompletedMask(pendingSelfMask, current.getElapsed());
                SyveVelClient.LOGGER.info("[重连] 已补上我方进度快照（{} 格）", Long.bitCount(pendingSelfMask));
                pendingSelfMask = -1L;
            }
            forfeitedThisMatch = false;
            CustomTaskTracker.reset();
            // After CustomTaskTracker.reset() the count should be 0; any other value is logged as
            // an error but does not stop the match.
            int advAtStart = CustomTaskTracker.advancementCount();
            if (advAtStart != 0) {
                SyveVelClient.LOGGER.error("[基线断言] 开局时原版成就计数应为 0，实际 {} —— 仍有残留路径没清干净",
                    advAtStart);
            } else {
                SyveVelClient.LOGGER.info("[基线断言] 开局基线正常：原版成就计数 0");
            }
            SyveVelClient.LOGGER.info("Match started. seed={}, target={}, 起始已用时={}ms（联机={}）",
                pendingStartSeed, WinCondition.TARGET_COUNT, pendingResetElapsed, onlineMatch);
        }
        // Cleared in every case, so a second beginMatch cannot reuse a stale reset time.
        pendingResetElapsed = 0L;
        pendingResetWallClock = 0L;
        pendingStartBoard = null;
        pendingResetOpponentMask = -1L;
        SpeedRunIGTHold.release();
        releasePreMatchProtection();
        SoundCues.gameStart();
    }

    /**
     * Plays a tick cue for the last 3 seconds of each pick, once per second.
     */
    public static void tickDraftCountdownSounds() {
        if (draftPhase == null || !draftPhase.isStarted() || draftPhase.isComplete()) return;
        int second = draftPhase.getRemainingSeconds();
        if (second > 0 && second <= 3 && second != lastDraftTickSecond) {
            lastDraftTickSecond = second;
            SoundCues.tick(second);
        }
    }

    public static int getDraftCountdownSeconds() {
        return draftCountdownTicks > 0 ? (draftCountdownTicks - 1) / 20 + 1 : 0;
    }

    /**
     * When the pick timer runs out, it chooses option A. On the client thread it then completes
     * the draft if that was the last pick, or reopens the draft screen if no screen is open.
     */
    public static void tickDraftAutoChoose() {
        if (draftPhase == null || draftPhase.isComplete()) return;
        if (draftPhase.getRemainingMillis() > 0) return;
        class_161 auto = draftPhase.getOptionA();
        if (auto != null && draftPhase.choose(auto)) {
            SoundCues.select();
            class_310 client = class_310.method_1551();
            client.execute(() -> {
                if (draftPhase.isComplete()) {
                    completeDraft(draftPhase.getChosen());
                    if (client.field_1755 != null) client.method_1507(null);
                } else if (client.field_1755 == null) {
                    client.method_1507(new DraftScreen(
                        null, getDraftPhase()));
                }
            });
        }
    }


    private static long pendingResetOpponentMask = -1L;

    public static void markForfeited() { forfeitedThisMatch = true; }

    private static boolean forfeitedThisMatch = false;

    /**
     * Root advancements that every player gets for free; they are not counted by
     * CustomTaskTracker.
     */
    private static final Set<String> FREE_ROOT_ADVANCEMENTS =
        new HashSet<>(Arrays.asList(
            "minecraft:story/root",
            "minecraft:adventure/adventure",
            "minecraft:husbandry/root",
            "minecraft:nether/root",
            "minecraft:end/root"
        ));

    private static boolean isFreeRootAdvancement(String id) {
        return id != null && FREE_ROOT_ADVANCEMENTS.contains(id);
    }

    /**
     * A forfeited player keeps a running match but no longer counts advancements.
     */
    public static boolean isMatchCounting() {
        return current != null && current.getStatus().isRunning() && !forfeitedThisMatch;
    }

    /**
     * Counts non-root advancements for custom tasks, reports vanilla advancements that are not on
     * the board, and updates the board. A changed cell is reported by index, and then the local
     * win is checked, or in a free-for-all with a finish target over 1, a one-time waiting message
     * is shown.
     */
    public static void onAdvancementCompleted(String advancementId) {
        if (!isMatchCounting()) return;

        if (!isFreeRootAdvancement(advancementId)) {
            CustomTaskTracker.recordAdvancement(advancementId);
        }
        // Only off-board "minecraft:" ids are sent here; board cells go through reportCell below.
        if (advancementId != null && advancementId.startsWith("minecraft:")
                && cellIndexForAdvancement(advancementId) < 0) {
            NetManager.get().reportAdvancement(advancementId);
        }

        boolean changed = current.onLocalAdvancement(advancementId);
        if (changed) {
            BingoBoard board = current.getBoard();
            int done = board.getCompletedCount();

            SyveVelClient.LOGGER.info("Advancement completed: {} ({}/{})", advancementId, done, WinCondition.TARGET_COUNT);

            SoundCues.cellComplete();
            announceInChat(advancementId);

            SyveVelClient.getBoardHud().notifyScorePing();
            int cellIndex = board.indexOf(advancementId);
            if (cellIndex >= 0) {
                SyveVelClient.LOGGER.info("[对局] 本地完成格子 {}（规则={} {}x{}），上报服务端", cellIndex, WinCondition.rule(), WinCondition.side(), WinCondition.side());
                NetManager.get().reportCell(cellIndex);
            } else {
                SyveVelClient.LOGGER.warn("[对局] 完成的成就 {} 不在本局卡板上，定位不到格子 —— 对手不会看到这一格", advancementId);
            }

            if (waitingForOtherFinishers()) {
                if (current.getBoard() != null && current.getBoard().isTargetReached()) {
                    announceFinishWaitOnce();
                }
            } else if (current.checkLocalWin()) {
                onWin();
            }
        }
    }

    /**
     * Any exception counts as no waiting, so a normal local win check follows.
     */
    private static boolean waitingForOtherFinishers() {
        try {
            NetManager net = NetManager.get();
            return net.roomIsFfa() && net.roomFinishTarget() > 1;
        } catch (Throwable ignored) {
            return false;
        }
    }
    private static boolean finishWaitAnnounced = false;

    /**
     * At most once per match; clear() and onWorldClosed reset the flag.
     */
    private static void announceFinishWaitOnce() {
        if (finishWaitAnnounced) return;
        finishWaitAnnounced = true;
        final int need;
        try { need = NetManager.get().roomFinishTarget(); }
        catch (Throwable t) { return; }
        class_310 client = class_310.method_1551();
        if (client == null) return;
        client.execute(() -> {
            if (client.field_1705 == null) return;
            String text = ClientTexts.t(
                "§a你已达成卡板，等待第 " + need + " 个人完成…",
                "§aYou reached the goal; waiting for player " + need + " to finish…");
            client.field_1705.method_1743().method_1812(new class_2585(text));
        });
    }

    /**
     * Local completion line in chat, using the board title when the id is on the board.
     */
    private static void announceInChat(String advancementId) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1705 == null) return;
        String name = titleOf(advancementId);

        class_5250 text = new class_2585("")
            .method_10852(new class_2585(
                client.field_1724.method_5820()
                + ClientTexts.t(" 完成了 ", " completed ")
            ).method_27692(class_124.field_1060))
            .method_10852(new class_2585(name)
                .method_27692(class_124.field_1060));

        client.field_1705.method_1743().method_1804(text, 0);
    }

    /**
     * Builds the message on the client thread; a missing nick shows a fixed fallback name.
     */
    public static void onOpponentAdvancement(String nick, String advancementId) {
        if (advancementId == null || advancementId.isEmpty()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1705 == null) return;
        String who = (nick != null && !nick.isEmpty()) ? nick : "对手";
        client.execute(() -> {
            String name = titleOfAny(advancementId);
            class_5250 text = new class_2585(who
                + ClientTexts.t(" 取得了进度 ", " has made the advancement ") + "[" + name + "]")
                .method_27695(class_124.field_1056, class_124.field_1080);
            client.field_1705.method_1743().method_1804(text, 0);
        });
    }

    // Prefers the board title, then the server's advancement display, then the raw id.
    private static String titleOfAny(String advancementId) {
        String fromBoard = titleOf(advancementId);
        if (!fromBoard.equals(advancementId)) return fromBoard;
        try {
            if (class_310.method_1551().method_1576() == null) return advancementId;
            class_161 adv = class_310.method_1551().method_1576().method_3851()
                .method_12896(new class_2960(advancementId));
            if (adv == null || adv.method_686() == null || adv.method_686().method_811() == null) return advancementId;
            return adv.method_686().method_811().getString();
        } catch (Throwable e) {
            return advancementId;
        }
    }

    /**
     * Matches only the advancement id, not custom-task ids, and returns the id itself when there
     * is no match; titleOfAny uses that equality to detect a miss.
     */
    private static String titleOf(String advancementId) {
        if (current != null && current.getBoard() != null) {
            for (BingoCell cell : current.getBoard().getCells()) {
                if (advancementId.equals(cell.getAdvancementId())) {
                    return cell.getTitle().getString();
                }
            }
        }
        return advancementId;
    }

    private static void onWin() {
        startEndSequence(true, false);
    }

    /**
     * Bit i is set for each completed cell up to index 63: cells 0 and 2 done gives 0b101, which
     * is 5.
     */
    private static long completedMask(BingoBoard board) {
        if (board == null || board.getCells() == null) return 0L;
        long mask = 0L;
        List<BingoCell> cells = board.getCells();
        for (int i = 0; i < cells.size() && i < 64; i++) {
            if (cells.get(i).isCompleted()) mask |= 1L << i;
        }
        return mask;
    }

    /**
     * Encodes each cell for stored records: "t:" plus the custom-task id, "i:" plus the item
     * registry id of the icon, or "" when neither exists.
     */
    private static String[] cellIconIds(BingoBoard board) {
        if (board == null || board.getCells() == null) return null;
        List<BingoCell> cells = board.getCells();
        String[] out = new String[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            BingoCell cell = cells.get(i);
            if (cell == null) { out[i] = ""; continue; }
            CustomTask ct = cell.getCustomTask();
            if (ct != null && ct.getId() != null) { out[i] = "t:" + ct.getId(); continue; }
            if (cell.getIcon() != null && !cell.getIcon().method_7960()) {
                out[i] = "i:" + class_2378.field_11142.method_10221(cell.getIcon().method_7909());
            } else {
                out[i] = "";
            }
        }
        return out;
    }

    /**
     * Each entry is the title and description joined by "|", with "" for missing parts.
     */
    private static String[] cellTexts(BingoBoard board) {
        if (board == null || board.getCells() == null) return null;
        List<BingoCell> cells = board.getCells();
        String[] out = new String[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            BingoCell cell = cells.get(i);
            if (cell == null) { out[i] = ""; continue; }
            String title = cell.getTitle() == null ? "" : cell.getTitle().getString();
            String desc = cell.getDescription() == null ? "" : cell.getDescription().getString();
            out[i] = title + "|" + desc;
        }
        return out;
    }

    /**
     * Returns the first listed player whose uuid differs from our own; if our uuid is unknown, it
     * returns the first player. Exceptions give null.
     */
    private static NetManager.PlayerInfo opponentInfo() {
        try {
            NetManager net = NetManager.get();
            String self = net.uuid();
            List<NetManager.PlayerInfo> players = net.players();
            if (players == null) return null;
            for (NetManager.PlayerInfo p : players) {
                if (p == null) continue;
                if (self == null || !self.equals(p.uuid)) return p;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private static String fusionSeedLine() {
        try {
            if (FusionDimensionSeeds.isActive()) {
                return new FusionSeed(expectedSeed, FusionDimensionSeeds.getNetherSeed(),
                    FusionDimensionSeeds.getEndSeed()).toString();
            }
            return FusionSeed.single(expectedSeed).toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Sets the outcome, and records stats only for an online match that is not an abandoned custom
     * match and has no more than 2 results. Server cell counts override local ones when they are 0
     * or greater. The spectator switch, sound and overlay happen on the client thread.
     */
    private static void startEndSequence(boolean iWon, boolean draw) {
        if (current != null) {
            if (draw) current.setDraw(true);
            else current.setVictory(iWon);
        }
        boolean abandonedCustom = NetManager.get().lastMatchAbandoned()
            && !NetManager.get().lastMatchRanked();
        boolean multiplayerMatch = NetManager.get().results().size() > 2;
        if (!matchRecorded && current != null && onlineMatch && !abandonedCustom && !multiplayerMatch) {
            matchRecorded = true;
            NetManager.PlayerInfo opp = opponentInfo();
            NetManager net = NetManager.get();
            PlayerStats.MatchRecord rec = new PlayerStats.MatchRecord();
            rec.won = iWon && !draw;
            rec.draw = draw;
            rec.timeMs = current.getFinishTime();
            rec.cellsDone = current.getBoard() != null
                ? current.getBoard().getCompletedCount() : 0;
            rec.ranked = net.lastMatchRanked();
            rec.abandoned = net.lastMatchAbandoned();
            rec.myDelta = net.lastMyDelta();
            rec.myScore = net.lastMyScore();
            rec.oppScore = net.lastOppScore();
            rec.oppName = net.lastOppName() != null ? net.lastOppName() : (opp == null ? null : opp.nick);
            rec.oppUuid = net.lastOppUuid() != null ? net.lastOppUuid() : (opp == null ? null : opp.uuid);
            int authoritativeOpp = net.lastOppCells();
            rec.oppCellsDone = authoritativeOpp >= 0 ? authoritativeOpp : current.getOpponentCompletedCount();
            int authoritativeMy = net.lastMyCells();
            if (authoritativeMy >= 0) rec.cellsDone = authoritativeMy;
            rec.myMask = completedMask(current.getBoard());
            rec.oppMask = current.getOpponentMask();
            rec.boardSide = WinCondition.side();
            rec.boardDiff = NetManager.get().boardDifficulty();
            rec.boardAssign = NetManager.get().boardAssign();
            rec.winRule = WinCondition.rule().id();
            rec.seedLine = fusionSeedLine();
            rec.cellIds = cellIconIds(current.getBoard());
            rec.cellTexts = cellTexts(current.getBoard());
            PlayerStats.record(rec);
        }

        SyveVelClient.LOGGER.info("Match end, won={}, time={}", iWon,
            current != null ? ClientUtils.formatTime(current.getFinishTime()) : "-");

        class_310 client = class_310.method_1551();
        // Sets winTicks only if a player exists; otherwise no overlay runs and no result screen
        // opens.
        client.execute(() -> {
            if (client.field_1724 == null) return;

            enterSpectator();

            if (draw) {
                client.field_1724.method_5783(
                    class_3417.field_14622, 1.0F, 1.2F);
            } else if (iWon) {
                client.field_1724.method_5783(
                    class_3417.field_14709, 1.0F, 1.0F);
            } else {
                client.field_1724.method_5783(
                    class_3417.field_15008, 1.0F, 1.0F);
            }

            winTicks = WIN_HOLD_TICKS + WIN_FADE_TICKS;
        });
    }

    /**
     * Switches the client-side mode directly, and switches the server-side player on the server
     * thread, looking it up by uuid at that time.
     */
    public static void enterSpectator() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        if (client.field_1761 != null) {
            client.field_1761.method_2907(class_1934.field_9219);
        }
        MinecraftServer server = client.method_1576();
        if (server != null) {
            // The server player's game mode is changed on the server thread.
            UUID id = client.field_1724.method_5667();
            server.execute(() -> {
                class_3222 sp = server.method_3760().method_14602(id);
                if (sp != null) {
                    sp.method_7336(class_1934.field_9219);
                }
            });
        }
    }

    /**
     * 100 hold ticks plus 40 fade ticks make a 140-tick overlay before the result screen.
     */
    private static int winTicks = 0;
    private static final int WIN_HOLD_TICKS = 100;
    private static final int WIN_FADE_TICKS = 40;

    public static boolean isWinOverlayActive() { return winTicks > 0; }

    /**
     * Fades in over the last 10 ticks only: 5 ticks left gives 0.5; otherwise it is 1.
     */
    public static float getWinOverlayAlpha() {
        if (winTicks <= 0) return 0.0F;
        if (winTicks < 10) return winTicks / 10.0F;
        return 1.0F;
    }

    /**
     * Zero until 40 ticks remain, then rises linearly: 20 left gives 0.5, and 1 left gives 0.975.
     */
    public static float getWinFadeAlpha() {
        if (winTicks <= 0) return 0.0F;
        if (winTicks > WIN_FADE_TICKS) return 0.0F;
        return 1.0F - (winTicks / (float) WIN_FADE_TICKS);
    }

    public static void devForceWin() {}

    /**
     * Opens the result screen on the tick the overlay ends, provided a match still exists.
     */
    public static void tickWinSequence() {
        if (winTicks <= 0) return;
        winTicks--;
        if (winTicks == 0) {
            if (current == null) return;
            class_310 client = class_310.method_1551();
            client.method_1507(new ResultScreen(null, current));
        }
    }

    public static void abandon() {
        if (current != null) current.abandon();
    }

    /**
     * Resets state before disconnecting, so the state is reset even if a disconnect step throws;
     * both disconnect steps ignore their own errors.
     */
    public static void exitMatchWorld() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) return;
        onWorldClosed();
        try {
            client.field_1687.method_8525();
        } catch (Throwable ignored) {}
        try {
            client.method_18099();
        } catch (Throwable ignored) {}
    }

    public static boolean hasResult() { return current != null; }

    /**
     * Match state only. syvevelWorldActive, expectedSeed, onlineMatch and the spawn guards are
     * left for onWorldClosed to reset.
     */
    public static void clear() {
        current = null;
        draftPhase = null;
        winTicks = 0;
        matchRecorded = false;
        finishWaitAnnounced = false;
        rejectedNotified.clear();
        previewTicks = 0; previewUntilMs = 0; onlineDrafting = false; draftReportSent = false;
        draftCountdownTicks = 0;
        pendingDraftOpen = false;
        gameStartTicks = 0; pendingStartBoard = null;
        resumeBoardIds = null; suppressDraftGeneration = false;
        pendingSelfMask = -1L;
        SpeedRunIGTHold.release();
        CustomTaskTracker.reset();
        BingoBoardHud.resetProgressHints();
        pendingWorldDraft = false;
        pendingReroll = null;
    }

    /**
     * Requires the option to be on and a match that has left IDLE, so finished matches still show
     * the board.
     */
    public static boolean shouldRenderHud() {
        return SyveVelOptions.get().showBoardHud
            && current != null && current.getStatus() != MatchStatus.IDLE;
    }

}
