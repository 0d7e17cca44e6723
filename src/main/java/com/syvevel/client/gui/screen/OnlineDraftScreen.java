/*
 * Runs a turn-based draft in which each round offers two advancement options and the player whose
 * turn it is clicks one onto a shared board. A pick is applied to the OnlineDraft and, unless the
 * opponent is simulated, sent through NetManager. method_25393 plays countdown sounds and lets a
 * simulated opponent pick after a 1.2 s delay. Once the draft finishes, it either closes the
 * screen or, when the match has a system cell, first runs a timed reel animation and then calls
 * MatchManager.finishOnlineDraftAfterReveal. method_25394 redraws everything from the draft state
 * on each call, reading the reveal fields that method_25393 updates. boardSlotSize stays zero
 * until method_25426 runs, so board layout depends on that call.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.SoundCues;
import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.CustomTask;
import com.syvevel.client.domain.OnlineDraft;
import com.syvevel.client.gui.hud.BingoBoardHud;
import com.syvevel.client.gui.hud.TaskIconRenderer;
import com.syvevel.client.net.NetManager;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_161;
import net.minecraft.class_185;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * 联机选牌界面：回合制，每次从 2 个选项里点选一个进棋盘。
 * 轮到自己时可点击选项；轮到别人时选项被遮罩，只显示等待。
 *
 * 若有系统位（最后一格）：选牌结束后在本 Screen 播放滚动动画 → 自动揭晓 → 关闭。
 * 当 {@code simulateOpponent=true} 时由本地"对手"模拟，动画也走同一套。
 */
public class OnlineDraftScreen extends class_437 {

    /**
     * Texture sampled by drawContainerSlot; only the 18×18 region at (7,17) is used for every slot
     * square.
     */
    private static final class_2960 GENERIC_54 = new class_2960("textures/gui/container/generic_54.png");
    private static final class_2960 BACKGROUND = new class_2960("syvevel", "textures/gui/home_background.png");
    /**
     * Side length in GUI px of both option squares; choiceAX, choiceBX, boardTop and drawReveal
     * all derive positions from it.
     */
    private static final int CHOICE_SLOT_SIZE = 40;
    /** 棋盘边长（格数） */
    public static int BOARD_SIDE = 5;

    /**
     * RGB values used for turn text, pick counters, ownership borders and reveal frame: green for
     * own picks, red for opponent, gold for the system cell, grey while waiting.
     */
    private static final int MY_COLOR = 0x55FF55;
    private static final int OPP_COLOR = 0xFF5555;
    private static final int SYS_COLOR = 0xFFD700;
    private static final int WAIT_COLOR = 0xAAAAAA;

    /**
     * Held by reference; method_25422 compares it by identity with NetManager's current draft.
     */
    private final OnlineDraft draft;
    /**
     * When true, picks are not sent to the server, method_25393 makes random picks for the other
     * side, and the screen can always be closed.
     */
    private final boolean simulateOpponent;
    private final Random random = new Random();

    /**
     * 棋盘格子边长（GUI px），按屏幕高度在 {@link #method_25426()} 里算：可用高度有限，格数越多格子越小；
     * 另有下限（保证能点）和上限（格子别铺满屏）。
     */
    private int boardSlotSize;

    /**
     * Time in ms when the simulated opponent will pick; 0 means no delay is currently armed.
     */
    private long opponentThinkUntil = 0L;

    // ---- 系统位滚动揭晓动画状态 ----
    private static final long REVEAL_MS = 3800L;
    /**
     * revealing is true only while the reel runs; revealDone turns true once the system cell may
     * be shown or needs no reveal, and it stays true.
     */
    private boolean revealing;
    private boolean revealDone;
    private long revealStart;
    /**
     * reel is a private copy of the candidate pool, and reelTarget is the index in it where the
     * animation must stop.
     */
    private List<class_161> reel;
    private int reelTarget;
    /** 上一帧的滚动位置（用来检测"换到新的一格"），上一次响的滚动帧位置，滚动音节流 */
    private int lastReelStep = -1;
    /**
     * Step at which the reel sound last played; startReveal does not reset it.
     */
    private int lastSoundStep = -1;

    /** 倒计时最后 3 秒的 tick 音节流：上一次响过的秒数（-1=没响过） */
    private int lastDraftTickSecond = -1;

    /** 上一次"选项画不出来"的 warn 标记，避免同一份数据每帧刷屏 */
    private String lastEmptyOptionWarn;

    public OnlineDraftScreen(class_437 parent, OnlineDraft draft, boolean simulateOpponent) {
        super(new class_2585("SyveVel"));
        this.draft = draft;
        this.simulateOpponent = simulateOpponent;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * debug 模拟时恒可关；联机时只有已不在对局中、或当前选牌已不是本界面这一份时才可关。
     */
    @Override
    public boolean method_25422() {
        // Simulated drafts have no server state to wait on, so closing is always allowed.
        if (simulateOpponent) return true;
        NetManager net = NetManager.get();
        // Identity check: once NetManager holds a different draft object, this screen shows a
        // stale draft and may close.
        return !net.inMatch() || net.draft() != draft;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // 棋盘总高度自适应：能用的高度 = 可用高 - 棋盘上方留白 - 底部按钮区，再摊到 BOARD_SIDE 行
        int boardAreaH = this.field_22790 - boardTop() - 76 /* 底部按钮区 */;
        int byHeight = boardAreaH / BOARD_SIDE;
        // 下限 24：低于这个按钮太小不好点；上限 36：格子别太大
        this.boardSlotSize = Math.max(24, Math.min(36, byHeight));
        // 7×7 及以上的棋盘格子更小，进一步收紧（仍不小于 14px）
        if (BOARD_SIDE >= 7) this.boardSlotSize = Math.max(14, Math.min(24, (this.field_22790 - boardTop() - 24) / BOARD_SIDE));

        int btnW = 96;
        int btnH = 20;
        // Both buttons sit at the bottom right; the second sits at btnY and the first is stacked
        // btnH+4 px above it.
        int btnY = this.field_22790 - btnH - 6;
        int rightX = this.field_22789 - btnW - 8;
        this.method_25411(new class_4185(rightX, btnY - btnH - 4, btnW, btnH, ScreenTexts.DRAFT_VIEW_WORLD.text(), (b) -> {
            // Passes null to method_1507, the same call the tick handler uses to leave the draft
            // view.
            if (this.field_22787 != null) this.field_22787.method_1507(null);
        }));
        this.method_25411(new class_4185(rightX, btnY, btnW, btnH, ScreenTexts.DRAFT_GAME_MENU.text(), (b) -> {
            // Hands this screen and field_1690 to class_429.
            if (this.field_22787 != null) this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690));
        }));
        SyveVelClient.LOGGER.info("OnlineDraftScreen.init w={} h={} slot={} pairs={} simulate={}",
                this.field_22789, this.field_22790, boardSlotSize, draft.pairCount(), simulateOpponent);
    }

    private int choiceY() {
        return 72;
    }

    private int choiceAX() {
        // The A square ends 16 px left of centre and B starts 16 px right of it, leaving a 32 px
        // gap for the "or" label. Example: width 320 puts A at x 104..143 and B at x 176..215.
        return this.field_22789 / 2 - CHOICE_SLOT_SIZE - 16;
    }

    private int choiceBX() {
        return this.field_22789 / 2 + 16;
    }

    /** 棋盘起始 Y：选项按钮下方留 20px */
    private int boardTop() {
        // Always 72+40+20=132, independent of screen height.
        return choiceY() + CHOICE_SLOT_SIZE + 20;
    }

    /** 棋盘起始 X（按当前 BOARD_SIDE 居中） */
    private int boardLeft() {
        // Example: width 320, side 5, slot 24 gives (320−120)/2=100.
        return (this.field_22789 - BOARD_SIDE * boardSlotSize) / 2;
    }

    private boolean hoveringA(int mx, int my) {
        // Half-open ranges, so the pixel at x+40 belongs to neither square.
        return mx >= choiceAX() && mx < choiceAX() + CHOICE_SLOT_SIZE
                && my >= choiceY() && my < choiceY() + CHOICE_SLOT_SIZE;
    }

    private boolean hoveringB(int mx, int my) {
        return mx >= choiceBX() && mx < choiceBX() + CHOICE_SLOT_SIZE
                && my >= choiceY() && my < choiceY() + CHOICE_SLOT_SIZE;
    }

    /** 返回悬停的棋盘槽位（0..CELLS-1），不在棋盘区返回 -1 */
    private int hoveredBoardIndex(int mx, int my) {
        int left = boardLeft(), top = boardTop(), span = BOARD_SIDE * boardSlotSize;
        // The bounds check runs before dividing, so the result stays within 0..BOARD_SIDE²−1. With
        // boardSlotSize still 0 the span is 0 and this returns −1 before any division by zero.
        if (mx < left || mx >= left + span || my < top || my >= top + span) return -1;
        int col = (mx - left) / boardSlotSize;
        int row = (my - top) / boardSlotSize;
        // Example: left 100, top 132, slot 24, mouse (130,160) gives col 1, row 1, index 6.
        return row * BOARD_SIDE + col;
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // While the reel runs, nothing else in the tick is processed; when time is up, the finish
        // call happens here exactly once because revealing is cleared first.
        if (revealing) {
            if (System.currentTimeMillis() - revealStart >= REVEAL_MS) {
                revealing = false;
                revealDone = true;
                MatchManager.finishOnlineDraftAfterReveal();
                if (this.field_22787 != null) this.field_22787.method_1507(null);
            }
            return;
        }
        if (draft.isFinished()) {
            // The system cell's result is the last cell. When startReveal succeeds, the screen
            // stays open for the animation. When it fails on a null target, execution falls
            // through and the screen closes.
            if (draft.hasSystemCellOfMatch() && !revealDone && startReveal(draft.resultAt(draft.cellCount() - 1))) return;
            // Without a system cell there is nothing to animate, so the draft is finished
            // immediately before closing.
            if (!draft.hasSystemCellOfMatch()) { revealDone = true; MatchManager.finishOnlineDraftAfterReveal(); }
            if (this.field_22787 != null) this.field_22787.method_1507(null);
            return;
        }

        // 倒计时最后 3 秒逐秒响 tick 音。用"跨秒检测"避免同一秒内每个 tick 都重复响
        if (!draft.isFinished() && !draft.inSystemPick()) {
            int sec = draft.remainingSeconds();
            // Zero is excluded, so no sound plays as the countdown reaches 0. Each of 3, 2 and 1
            // plays once because lastDraftTickSecond remembers the last second sounded.
            if (sec <= 3 && sec > 0) {
                if (sec != lastDraftTickSecond) {
                    lastDraftTickSecond = sec;
                    SoundCues.tick(sec);
                }
            } else if (sec > 3) {
                // 回到 3 秒以上时重置，下次进入倒计时窗口时重新从 3 开始响
                lastDraftTickSecond = -1;
            }
        }

        // Two-phase delay: the first call arms a 1200 ms timer and returns, and a later call after
        // the deadline picks choice 0 or 1 at random for the current round. If currentTurnUuid is
        // null, no pick is made and the timer re-arms on the next call.
        if (simulateOpponent && !draft.isMyTurn() && !draft.inSystemPick()) {
            long now = System.currentTimeMillis();
            if (opponentThinkUntil == 0L) {
                opponentThinkUntil = now + 1200L;
                return;
            }
            if (now >= opponentThinkUntil) {
                opponentThinkUntil = 0L;
                String by = draft.currentTurnUuid();
                if (by != null) {
                    int slot = draft.round();
                    int choice = random.nextInt(2);
                    draft.applyPick(slot, choice, by);
                    SoundCues.select();
                }
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only a left click on your own turn can pick; any other click goes to the superclass.
        if (button == 0 && draft.isMyTurn()) {
            int mx = (int) mouseX, my = (int) mouseY;
            if (hoveringA(mx, my)) {
                pick(0);
                return true;
            }
            if (hoveringB(mx, my)) {
                pick(1);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** 落盘（本地 apply + 真实联机时通知服务器）。 */
    private void pick(int choice) {
        // The round number is used as the slot index. Sound and the network send happen only if
        // applyPick accepts the pick, so a rejected pick changes nothing.
        int slot = draft.round();
        if (draft.applyPick(slot, choice, draft.myUuid())) {
            SoundCues.select();
            if (!simulateOpponent) {
                NetManager.get().draftPick(slot, choice);
            }
        }
    }

    /**
     * 鼠标左键拖动转视角。拖到选项按钮上时不转；灵敏度 0.15。
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // A drag outside the option squares adds deltaX×0.15 to field_6031 and subtracts
        // deltaY×0.15 from field_5965, clamped to −90..90. For example, a 20 px drag changes the
        // value by 3.
        if (button == 0 && this.field_22787 != null && this.field_22787.field_1724 != null) {
            int mx = (int) mouseX, my = (int) mouseY;
            if (!hoveringA(mx, my) && !hoveringB(mx, my)) {
                this.field_22787.field_1724.field_6031 += (float) deltaX * 0.15f;
                this.field_22787.field_1724.field_5965 = class_3532.method_15363(this.field_22787.field_1724.field_5965 - (float) deltaY * 0.15f, -90.0f, 90.0f);
                return true;
            }
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * F5 循环切换视角（三种视角轮换）。
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_F5) {
            if (this.field_22787 != null && this.field_22787.field_1690 != null) {
                // Cycles field_1850 through 0, 1, 2. F5 is consumed even when there is no client
                // to update.
                this.field_22787.field_1690.field_1850 = (this.field_22787.field_1690.field_1850 + 1) % 3;
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        renderBingoBackground();
        // Translucent dark overlay drawn over the stretched background so text stays readable.
        method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0x4A241608);
        method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_TITLE.text(), this.field_22789 / 2, 10, 0xFFFFFF);

        class_2561 roundText = draft.isFinished()
                ? ScreenTexts.DRAFT_FINISHED.text()
                : ScreenTexts.DRAFT_ROUND.text(draft.round() + 1, draft.totalRounds());
        method_27534(matrices, this.field_22793, roundText, this.field_22789 / 2, 24, 0xFFFFFF);

        // 倒计时：醒目显示"选牌剩余 N 秒"，最后 3 秒红色
        if (!draft.isFinished() && draft.deadline() > 0L) {
            int sec = draft.remainingSeconds();
            class_2561 cdText = ScreenTexts.DRAFT_SELECTION_ENDS.text(sec);
            int cdColor = sec <= 3 ? 0xFF5555 : 0xFFFF55;
            // 放大显示：用 matrices scale 1.5
            float s = 1.5f;
            matrices.method_22903();
            // Translates first, then scales, so text drawn at (0,0) ends up centred. Example: a
            // 100 px wide text is shifted left by 75 px, which is half its scaled width of 150.
            matrices.method_22904(this.field_22789 / 2.0 - this.field_22793.method_27525(cdText) * s / 2.0, 54, 0);
            matrices.method_22905(s, s, 1f);
            this.field_22793.method_27517(matrices, cdText, 0, 0, cdColor);
            matrices.method_22909();
        }

        boolean myTurn = draft.isMyTurn();
        class_2561 turnText;
        int turnColor;
        // Priority order: finished, then system picking, then own turn, then coop waiting, then
        // plain waiting. A finished draft never shows a turn message.
        if (draft.isFinished()) {
            turnText = draft.hasSystemCellOfMatch() ? ScreenTexts.DRAFT_SYSTEM_DONE.text() : ScreenTexts.DRAFT_FINISHED.text();
            turnColor = SYS_COLOR;
        } else if (draft.inSystemPick()) {
            turnText = ScreenTexts.DRAFT_SYSTEM_PICKING.text();
            turnColor = SYS_COLOR;
        } else if (myTurn) {
            turnText = ScreenTexts.DRAFT_MY_TURN.text();
            turnColor = MY_COLOR;
        } else if (draft.isCoop()) {
            turnText = ScreenTexts.DRAFT_COOP_WAITING.text();
            turnColor = WAIT_COLOR;
        } else {
            turnText = ScreenTexts.DRAFT_WAITING.text();
            turnColor = WAIT_COLOR;
        }
        method_27534(matrices, this.field_22793, turnText, this.field_22789 / 2, 42, turnColor);

        // 选满统计
        NetManager net = NetManager.get();
        int myTeam = net.myTeam();
        // Coop shows one team total against cellCount. A team match shows both teams against
        // picksPerPlayer. A negative myTeam falls back to per-player counts.
        if (draft.isCoop()) {
            method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_TEAM_COUNT.text(
                    BingoBoardHud.teamNameOf(myTeam), draft.teamPickCount(), draft.cellCount()), this.field_22789 / 2 - 90, 42, MY_COLOR);
        } else if (myTeam >= 0) {
            method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_TEAM_COUNT.text(
                    BingoBoardHud.teamNameOf(myTeam), draft.pickCountOfTeam(net::teamOfUuid, myTeam), draft.picksPerPlayer()), this.field_22789 / 2 - 90, 42, MY_COLOR);
            // 1 − myTeam maps team 0 to 1 and team 1 to 0.
            method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_TEAM_COUNT.text(
                    BingoBoardHud.teamNameOf(1 - myTeam), draft.pickCountOfTeam(net::teamOfUuid, 1 - myTeam), draft.picksPerPlayer()), this.field_22789 / 2 + 90, 42, OPP_COLOR);
        } else {
            method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_MY_COUNT.text(draft.myPickCount(), draft.picksPerPlayer()), this.field_22789 / 2 - 90, 42, MY_COLOR);
            method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_OPP_COUNT.text(draft.opponentPickCount(), draft.picksPerPlayer()), this.field_22789 / 2 + 90, 42, OPP_COLOR);
        }

        // 队长标识
        if (myTeam >= 0) {
            boolean captain = net.iAmCaptain();
            method_27534(matrices, this.field_22793,
                    new class_2585(captain ? ClientTexts.t("你是队长，请完成选牌", "You are the captain — please complete the draft") : ClientTexts.t("你不是队长，请等待队长选牌", "You are not the captain — wait for the captain to draft")),
                    this.field_22789 / 2, this.field_22790 - 26, captain ? MY_COLOR : WAIT_COLOR);
        }

        class_161 optionA = draft.optionA();
        class_161 optionB = draft.optionB();
        int taskIconSize = 25;

        // During the reveal, the enlarged reel replaces both option squares; the board below is
        // still drawn.
        if (revealing) {
            drawReveal(matrices);
        } else {
            // 选项 A
            drawContainerSlot(choiceAX(), choiceY(), CHOICE_SLOT_SIZE);
            // 选项 B
            drawContainerSlot(choiceBX(), choiceY(), CHOICE_SLOT_SIZE);
            // An option is drawn only when it has a display (method_686); otherwise
            // warnEmptyOption draws a red "?" in its place.
            if (optionA != null && optionA.method_686() != null) {
                drawTaskOrItem(optionA, choiceAX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2, taskIconSize);
            } else {
                warnEmptyOption(matrices, "A", optionA, choiceAX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2);
            }
            if (optionB != null && optionB.method_686() != null) {
                drawTaskOrItem(optionB, choiceBX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2, taskIconSize);
            } else {
                warnEmptyOption(matrices, "B", optionB, choiceBX() + CHOICE_SLOT_SIZE / 2, choiceY() + CHOICE_SLOT_SIZE / 2);
            }

            // 中间"or"
            method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_OR.text(), this.field_22789 / 2, choiceY() + CHOICE_SLOT_SIZE / 2 - 4, 0xFFFFFF);

            // 高亮可点选项（轮到自己时）
            if (myTurn) {
                if (hoveringA(mouseX, mouseY)) drawHoverBorder(choiceAX(), choiceY(), CHOICE_SLOT_SIZE, MY_COLOR);
                if (hoveringB(mouseX, mouseY)) drawHoverBorder(choiceBX(), choiceY(), CHOICE_SLOT_SIZE, MY_COLOR);
            } else if (!draft.isFinished()) {
                // 锁定遮罩
                method_25294(matrices, choiceAX(), choiceY(), choiceAX() + CHOICE_SLOT_SIZE, choiceY() + CHOICE_SLOT_SIZE, 0x99000000);
                method_25294(matrices, choiceBX(), choiceY(), choiceBX() + CHOICE_SLOT_SIZE, choiceY() + CHOICE_SLOT_SIZE, 0x99000000);
            }
        }

        // 棋盘（按槽位归属描边）
        int bLeft = boardLeft(), bTop = boardTop(), slot = boardSlotSize;
        drawBoardFrame(matrices, bLeft, bTop, BOARD_SIDE * slot, BOARD_SIDE * slot);
        // Iterates OnlineDraft.CELLS and maps each index to a row and column using BOARD_SIDE.
        for (int idx = 0; idx < OnlineDraft.CELLS; idx++) {
            int row = idx / BOARD_SIDE, col = idx % BOARD_SIDE;
            int sx = bLeft + col * slot;
            int sy = bTop + row * slot;
            drawContainerSlot(sx, sy, slot);

            // 系统格（最后一格）在揭晓动画完成前留空
            boolean isSysPending = draft.hasSystemCellOfMatch()
                    && idx == draft.cellCount() - 1 && !revealDone;
            if (isSysPending) continue;

            class_161 cellAdv = draft.resultAt(idx);
            if (cellAdv != null && cellAdv.method_686() != null) {
                // The icon fills three quarters of the slot: 18 px in a 24 px slot.
                drawTaskOrItem(cellAdv, sx + slot / 2, sy + slot / 2, slot * 3 / 4);
                int ownerColor = ownerColor(draft.ownerAt(idx));
                if (ownerColor != 0) {
                    // 归属 2px 边框（金 = 系统位；我方绿；对方红）
                    class_332.method_25294(matrices, sx, sy, sx + slot, sy + 2, ownerColor);
                    class_332.method_25294(matrices, sx, sy + slot - 2, sx + slot, sy + slot, ownerColor);
                    class_332.method_25294(matrices, sx, sy, sx + 2, sy + slot, ownerColor);
                    class_332.method_25294(matrices, sx + slot - 2, sy, sx + slot, sy + slot, ownerColor);
                }
            }
        }

        // tooltip
        if (!revealing) {
            if (hoveringA(mouseX, mouseY) && optionA != null && optionA.method_686() != null) {
                renderAdvancementTooltip(matrices, optionA, mouseX, mouseY);
            } else if (hoveringB(mouseX, mouseY) && optionB != null && optionB.method_686() != null) {
                renderAdvancementTooltip(matrices, optionB, mouseX, mouseY);
            } else {
                int hov = hoveredBoardIndex(mouseX, mouseY);
                if (hov >= 0) {
                    class_161 cellAdv = draft.resultAt(hov);
                    if (cellAdv != null && cellAdv.method_686() != null)
                        renderAdvancementTooltip(matrices, cellAdv, mouseX, mouseY);
                }
            }
        }

        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    // ===== 系统位揭晓动画 =====
    private boolean startReveal(class_161 target) {
        // A null target marks the reveal as done and returns false, so the tick handler closes
        // without animating.
        if (target == null) { revealDone = true; return false; }
        // Copies the pool so the edits below do not touch the draft's own list.
        List<class_161> pool = new ArrayList<>(draft.candidatePool());
        if (pool.isEmpty()) pool.add(target);
        int targetIdx = pool.indexOf(target);
        // If the target is not among the candidates, it overwrites the first entry so the reel can
        // still stop on it.
        if (targetIdx < 0) { pool.set(0, target); targetIdx = 0; }
        this.reel = pool;
        this.reelTarget = targetIdx;
        this.revealStart = System.currentTimeMillis();
        this.lastReelStep = -1;
        this.revealing = true;
        return true;
    }

    /** 当前滚动位置：按时间缓动，跑 2 圈后落到目标 */
    private int currentReelStep() {
        if (reel == null || reel.isEmpty()) return 0;
        long elapsed = System.currentTimeMillis() - revealStart;
        double t = Math.min(1.0, elapsed / (double) REVEAL_MS);
        // 缓动：开始快、末尾慢（cubic ease-out）
        double eased = 1.0 - Math.pow(1.0 - t, 3.0);
        // Example: a pool of 10 with target 3 gives 23 steps. At t=0.5 the eased value is 0.875,
        // giving step 20 and item 20%10=0. At t=1 the step is 23, giving item 3, the target.
        int totalSteps = reel.size() * 2 + reelTarget; // 跑 2 圈 + 落到目标
        return (int) Math.round(eased * totalSteps);
    }

    private class_161 currentReelItem() {
        if (reel == null || reel.isEmpty()) return null;
        int step = currentReelStep();
        if (step != lastReelStep) {
            // 滚动音节流：距上次响至少隔 max(30, step/8) 步才再响，否则重叠太吵
            if (lastReelStep < 0 || (step - lastSoundStep) >= Math.max(30, step / 8)) {
                SoundCues.revealTick();
                lastSoundStep = step;
            }
            lastReelStep = step;
        }
        // The step can exceed the reel size, so the modulo wraps it back to an index in the list.
        return reel.get(step % reel.size());
    }

    /** 在选项区居中画放大版滚动揭晓 */
    private void drawReveal(class_4587 matrices) {
        // At least 48 px, otherwise twice the board slot: 72 px for a 36 px slot. ry centres it
        // vertically on the choice row: 72−(72−40)/2=56.
        int big = Math.max(48, boardSlotSize * 2);
        int rx = this.field_22789 / 2 - big / 2;
        int ry = choiceY() - (big - CHOICE_SLOT_SIZE) / 2;
        drawContainerSlot(rx, ry, big);
        class_161 cur = currentReelItem();
        if (cur != null && cur.method_686() != null) {
            drawTaskOrItem(cur, rx + big / 2, ry + big / 2, big * 3 / 4);
        }
        drawHoverBorder(rx, ry, big, SYS_COLOR);
        method_27534(matrices, this.field_22793, ScreenTexts.DRAFT_SYSTEM_PICKING.text(), this.field_22789 / 2, ry - 12, SYS_COLOR);
    }

    /** 槽位归属 → 颜色；0 = 未染色（未落子） */
    private int ownerColor(String owner) {
        if (owner == null) return 0;
        if (owner.equals(draft.myUuid())) return MY_COLOR;
        // The owner string "__system__" marks the system cell; it is checked after your own UUID.
        if ("__system__".equals(owner)) return SYS_COLOR;
        // 合作模式：其他人都是队友，按我方染；对战：对方红
        return draft.isCoop() ? MY_COLOR : OPP_COLOR;
    }

    private void renderBingoBackground() {
        RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
        this.field_22787.method_1531().method_22813(BACKGROUND);
        class_289 tess = class_289.method_1348();
        class_287 buf = tess.method_1349();
        // The four corners cover the whole screen with UV 0..1, so the texture
        // is stretched to any aspect.
        buf.method_1328(GL11.GL_QUADS, class_290.field_1585);
        buf.method_22912(0, this.field_22790, 0).method_22913(0.0f, 1.0f).method_1344();
        buf.method_22912(this.field_22789, this.field_22790, 0).method_22913(1.0f, 1.0f).method_1344();
        buf.method_22912(this.field_22789, 0, 0).method_22913(1.0f, 0.0f).method_1344();
        buf.method_22912(0, 0, 0).method_22913(0.0f, 0.0f).method_1344();
        tess.method_1350();
    }

    private void drawContainerSlot(int x, int y, int size) {
        this.field_22787.method_1531().method_22813(GENERIC_54);
        // Sets a warm translucent tint before the blit. The 18 px source is scaled to the
        // requested size, so 40 px gives a factor of about 2.22.
        RenderSystem.color4f(1.0f, 0.94f, 0.84f, 0.86f);
        RenderSystem.pushMatrix();
        RenderSystem.translatef(x, y, 0.0f);
        RenderSystem.scalef((float) size / 18.0f, (float) size / 18.0f, 1.0f);
        // A fresh class_4587 is used because translation and scale are already applied through
        // RenderSystem's matrix stack.
        method_25302(new class_4587(), 0, 0, 7, 17, 18, 18);
        RenderSystem.popMatrix();
    }

    private void drawHoverBorder(int x, int y, int size, int color) {
        // The 1 px border lies just outside the square, so it never covers the icon.
        method_25294(new class_4587(), x - 1, y - 1, x + size + 1, y, color);
        method_25294(new class_4587(), x - 1, y + size, x + size + 1, y + size + 1, color);
        method_25294(new class_4587(), x - 1, y, x, y + size, color);
        method_25294(new class_4587(), x + size, y, x + size + 1, y + size, color);
    }

    private void drawBoardFrame(class_4587 matrices, int x, int y, int w, int h) {
        // Three nested fills: a 1 px light outer edge, a 3 px dark ring, and a light inner field
        // inset by 4 px.
        method_25294(matrices, x, y, x + w, y + h, 0xFF8B8B8B);
        method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, 0xFF373737);
        method_25294(matrices, x + 4, y + 4, x + w - 4, y + h - 4, 0xFFC6C6C6);
    }

    private void drawTaskOrItem(class_161 advancement, int centerX, int centerY, int size) {
        // Looks up a CustomTask by the advancement id string. The animated icon gets a frame
        // counter of milliseconds/50, and without a CustomTask the display's method_821 result is
        // drawn instead.
        CustomTask task = CustomTask.get(advancement.method_688().toString());
        if (task != null) {
            TaskIconRenderer.render(this.field_22787, task, centerX, centerY, size, System.currentTimeMillis() / 50L);
        } else {
            TaskIconRenderer.renderVanilla(this.field_22787, advancement.method_686().method_821(), centerX, centerY, size);
        }
    }

    /** 选项画不出来时：在原位置画个醒目的 "?" 占位，并对同一份数据只 warn 一次便于排查。 */
    private void warnEmptyOption(class_4587 matrices, String which, class_161 advancement, int cx, int cy) {
        // The tag combines the option letter, id and display, and is compared only against the
        // single last tag stored, so a repeat of the same failure is logged once.
        String tag = which + ": " + (advancement == null ? "null" : advancement.method_688() + " display=" + advancement.method_686());
        if (!tag.equals(lastEmptyOptionWarn)) {
            lastEmptyOptionWarn = tag;
            SyveVelClient.LOGGER.warn("[选牌-联机] 选项 {} 画不出来：{} —— 服务端下发的 id 在本机解析不了（最可能是两边成就池不同：语言 / 模组差异）", which, tag);
        }
        method_27534(matrices, this.field_22793, new class_2585("?"), cx, cy - 4, 0xFF5555);
    }

    private void renderAdvancementTooltip(class_4587 matrices, class_161 advancement, int mouseX, int mouseY) {
        class_185 display = advancement.method_686();
        List<class_5348> lines = Lists.newArrayList();
        // Two lines, from method_811 and method_817 of the display, each passed through
        // ModI18n.localize. The display must be non-null, which every caller checks first.
        lines.add(ModI18n.localize(display.method_811()));
        lines.add(ModI18n.localize(display.method_817()));
        this.method_25417(matrices, lines, mouseX, mouseY);
    }
}
