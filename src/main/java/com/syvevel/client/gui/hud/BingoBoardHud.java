package com.syvevel.client.gui.hud;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

/**
 * Bingo board HUD on the top-right: 18px cells on a 20px grid, plus the
 * progress hints, score bar and status banners drawn around it.
 */
public class BingoBoardHud {

    /** Cell geometry in unscaled pixels (scaled by option hudScalePercent in draw). */
    public static final int CELL_SIZE = 18;
    public static final int GAP = 2;
    /**
     * STEP is 20, the distance between cell origins. Layout, hit testing and the text offset below
     * the grid all use it.
     */
    public static final int STEP = CELL_SIZE + GAP;

    // Border (drawn over the full cell, leaving a 1px ring) / background (the
    // inset fill) per cell state.
    private static final int IDLE_BORDER = 0x90606060;
    private static final int IDLE_BG = 0xC0000000;
    private static final int DONE_BORDER = 0xFF55FF55;
    private static final int DONE_BG = 0xC0006000;

    // Cell done by the opponent only: red ring.
    private static final int OPP_BORDER = 0xFFFF5555;
    private static final int OPP_BG = 0xC0600000;
    // Cell done by both you and the opponent: yellow ring.
    private static final int BOTH_BORDER = 0xFFFFFF55;
    private static final int BOTH_BG = 0xC0606000;

    /** Per task id: when the incremental-progress line first showed / the value it showed. */
    private static final java.util.Map<String, Long> PROGRESS_SHOWN_AT = new java.util.HashMap<>();
    private static final java.util.Map<String, Integer> PROGRESS_LAST = new java.util.HashMap<>();
    private static final long PROGRESS_SHOW_MS = 3000L;
    private static final long PROGRESS_FADE_MS = 800L;
    /** Cap of simultaneous progress lines stacked just above the hotbar. */
    private static final int MAX_PROGRESS_LINES = 8;
    private static final int PROGRESS_LINE_STEP = 10;
    private static final int PROGRESS_BASE_OFFSET = 70;

    /**
     * Both maps are cleared together. A stale PROGRESS_LAST entry would otherwise hide hints for
     * that task id until progress passed the old value.
     */
    public static void resetProgressHints() {
        PROGRESS_SHOWN_AT.clear();
        PROGRESS_LAST.clear();
    }

    /** Drawn on the HUD every frame; renderOnScreen draws the board while a screen is open. */
    public void render(class_4587 matrices, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (com.syvevel.client.MatchManager.isDraftCountdownActive()) {
            drawCentered(client, matrices,
                    com.syvevel.client.config.ScreenTexts.HUD_DRAFT_BEGINS
                            .text(com.syvevel.client.MatchManager.getDraftCountdownSeconds()),
                    client.method_22683().method_4502() - 40, 0xFFFFFF, 1.0f);
        }
        // The hint shares the countdown's y position, so it is shown only when no screen is open
        // and the countdown is not running.
        if (com.syvevel.client.MatchManager.isAnyDraftActive()
                && client.field_1755 == null && !com.syvevel.client.MatchManager.isDraftCountdownActive()) {
            drawCentered(client, matrices,
                    com.syvevel.client.config.ScreenTexts.HUD_DRAFT_HINT.text(),
                    client.method_22683().method_4502() - 40, 0xFFFFFF, 1.0f);
        }
        if (com.syvevel.client.MatchManager.isBoardPreviewActive()) {
            drawCentered(client, matrices,
                    com.syvevel.client.config.ScreenTexts.HUD_BOARD_PREVIEW
                            .text(com.syvevel.client.MatchManager.getBoardPreviewRemainingSeconds()),
                    client.method_22683().method_4502() / 2, 0xFFD700, 3.0f);
        }
        if (com.syvevel.client.MatchManager.isGameStartCountdownActive()) {
            drawCentered(client, matrices,
                    com.syvevel.client.config.ScreenTexts.HUD_GAME_START_COUNTDOWN
                            .text(com.syvevel.client.MatchManager.getGameStartCountdownSeconds()),
                    client.method_22683().method_4502() / 2, 0xFFD700, 3.0f);
        }
        // A null screen means no hover tooltip on the HUD pass.
        drawBoard(matrices, null, 0, 0);
        renderTaskProgress(client, matrices);
        drawScoreBar(client, matrices);
        drawLinkBanner(client, matrices);
        drawVersionGateBanner(client, matrices);
        // Win/lose overlay (match end): translucent dim-out over the live game,
        // then the result text drawn big.
        float winFade = com.syvevel.client.MatchManager.getWinFadeAlpha();
        // Drawn after the board and banners so it dims them too. The win text below is drawn
        // afterwards and stays on top.
        if (winFade > 0) {
            // The fade only supplies the alpha byte over black. Values outside 0..1 would not fit
            // the top byte.
            int a = (int) (winFade * 255);
            class_332.method_25294(matrices, 0, 0,
                    client.method_22683().method_4486(), client.method_22683().method_4502(), a << 24);
        }
        if (com.syvevel.client.MatchManager.isWinOverlayActive()) {
            drawWinText(client, matrices,
                    com.syvevel.client.MatchManager.getWinOverlayAlpha());
        }
    }

    /** Own reconnect / opponent grace countdowns near the top of the screen so
     * players can see how long a link has to come back. */
    private static final int LINK_BANNER_Y = 18;
    private static final int LINK_BANNER_STEP = 13;

    private void drawLinkBanner(class_310 client, class_4587 matrices) {
        com.syvevel.client.net.NetManager net = com.syvevel.client.net.NetManager.get();
        if (!net.inMatch()) return;
        int y = LINK_BANNER_Y;
        if (net.isReconnecting()) {
            drawCentered(client, matrices,
                    com.syvevel.client.config.ScreenTexts.HUD_LINK_SELF
                            .text(formatRemaining(net.reconnectRemainingMs()),
                                    net.reconnectAttempts()),
                    y, 0xFF5555, 1.2f);
            // A reconnect banner pushes the opponent grace banner one step down so the two do not
            // overlap.
            y += LINK_BANNER_STEP;
        }
        if (!net.opponentLinkNote().isEmpty()) {
            // Clamped so the countdown reads 0:00 once the deadline has passed rather than going
            // negative.
            long left = Math.max(0, net.opponentGraceDeadline() - net.serverNow());
            drawCentered(client, matrices,
                    com.syvevel.client.config.ScreenTexts.HUD_LINK_OPPONENT
                            .text(net.opponentName(), formatRemaining(left)),
                    y, 0xFFFF55, 1.0f);
        }
    }

    /** Banner shown when the server rejected this client's version, built from
     * the updater's local and remote versions. Text is cached (rebuilt only
     * when the inputs change) so it isn't reallocated every frame. */
    private static final int VERSION_BANNER_Y = 18;
    private class_2585 versionBannerText;
    private String versionBannerRemote, versionBannerLocal;
    private boolean versionBannerZh;

    private void drawVersionGateBanner(class_310 client, class_4587 matrices) {
        com.syvevel.client.net.NetManager net = com.syvevel.client.net.NetManager.get();
        if (!net.versionRejected()) return;
        com.syvevel.client.net.ModUpdater updater = com.syvevel.client.net.ModUpdater.get();
        String remote = updater.remoteVersion();
        // Falls back to the built-in client version when the updater reports no local version.
        String local = updater.localVersion().isEmpty()
                ? com.syvevel.client.ClientVersion.current() : updater.localVersion();
        boolean zh = com.syvevel.client.gui.screen.ClientTexts.isChinese(client);
        // The language is part of the cache key, so switching language rebuilds the text on the
        // next frame.
        if (versionBannerText == null
                || !sameString(remote, versionBannerRemote)
                || !sameString(local, versionBannerLocal)
                || zh != versionBannerZh) {
            String line;
            // With no known remote version the banner omits the version pair.
            if (remote != null && !remote.isEmpty()) {
                line = com.syvevel.client.gui.screen.ClientTexts.t(
                        "[更新] 客户端版本过旧（本机 " + local + " → 最新 " + remote + "）。请到官网下载最新版后重启游戏",
                        "[Update] Client is out of date (" + local + " -> " + remote
                                + "). Download the latest from the official site and restart");
            } else {
                line = com.syvevel.client.gui.screen.ClientTexts.t(
                        "[更新] 客户端版本过旧，联机已被拒绝。请到官网下载最新版后重启游戏",
                        "[Update] Client is out of date; online play was refused. Download the "
                                + "latest from the official site and restart the game");
            }
            versionBannerText = new class_2585(line);
            versionBannerRemote = remote;
            versionBannerLocal = local;
            versionBannerZh = zh;
        }
        drawCentered(client, matrices, versionBannerText, VERSION_BANNER_Y,
                0xFF5555, 1.1f);
    }

    private static boolean sameString(String a, String b) {
        // Null-safe equality, since remoteVersion may be null (see the check below).
        return a == null ? b == null : a.equals(b);
    }

    private static String formatRemaining(long ms) {
        long totalSec = Math.max(0, ms) / 1000;
        // Minutes and zero-padded seconds, e.g. 125000 ms gives "2:05". Negative input gives
        // "0:00".
        return totalSec / 60 + ":" + String.format("%02d", totalSec % 60);
    }

    /** Rest-of-match: list each progressable task's current progress, fading 3s
     * after it last rose. */
    private void renderTaskProgress(class_310 client, class_4587 matrices) {
        java.util.Optional<com.syvevel.client.domain.BingoMatch> optional = com.syvevel.client.MatchManager.getCurrent();
        if (!optional.isPresent()) return;
        com.syvevel.client.domain.BingoMatch match = optional.get();
        if (match.getBoard() == null || client.field_1724 == null) return;
        if (match.getStatus().isFinished()) return;
        long now = System.currentTimeMillis();
        java.util.List<String> lines = new java.util.ArrayList<>();
        java.util.List<Integer> alphas = new java.util.ArrayList<>();
        for (com.syvevel.client.domain.BingoCell cell : match.getBoard().getCells()) {
            if (cell.isCompleted()) continue;
            com.syvevel.client.domain.CustomTask task = cell.getCustomTask();
            if (task == null || !task.hasProgress()) continue;
            int current = task.progress(client.field_1724);
            int target = task.progressTarget();
            // Tasks not yet started or already at target show no hint. Their map entries stay
            // until resetProgressHints.
            if (current <= 0 || target <= 0 || current >= target) continue;
            Integer last = PROGRESS_LAST.get(task.getId());
            // Only a rise restarts the window. A drop keeps the stored maximum, so after falling
            // from 5 to 3 nothing shows again until progress passes 5.
            if (last == null || current > last) {
                // A new or higher value restarts this task's hint window.
                PROGRESS_LAST.put(task.getId(), current);
                PROGRESS_SHOWN_AT.put(task.getId(), now);
            }
            Long shownAt = PROGRESS_SHOWN_AT.get(task.getId());
            if (shownAt == null) continue;
            long age = now - shownAt;
            if (age >= PROGRESS_SHOW_MS) continue;
            int alpha = 255;
            long fadeStart = PROGRESS_SHOW_MS - PROGRESS_FADE_MS;
            // Linear fade over the last PROGRESS_FADE_MS of the window. With 3000/800 the fade
            // starts at age 2200, and at age 2600 alpha is 255 * 400 / 800 = 127.
            if (age > fadeStart) alpha = (int) (255L * (PROGRESS_SHOW_MS - age) / PROGRESS_FADE_MS);
            lines.add(task.progressText(current));
            alphas.add(alpha);
        }
        if (lines.isEmpty()) return;
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        int bottomY = sh - PROGRESS_BASE_OFFSET; // just above the hotbar area
        // Lines stack upward but stay below the middle of the screen; if more
        // are active than fit, the overflow collapses into one "and N more" line.
        int spacePx = bottomY - sh / 2;
        // At least one line is always allowed, even when bottomY sits at or above mid-screen and
        // spacePx is zero or negative.
        int maxByHeight = Math.max(1, spacePx / PROGRESS_LINE_STEP);
        int maxVisible = Math.min(MAX_PROGRESS_LINES, maxByHeight);
        if (lines.size() > maxVisible) {
            // One slot goes to the summary line, e.g. 10 active lines with maxVisible 8 keeps the
            // first 7 and reports "and 3 more". With maxVisible 1 no task lines remain, only the
            // summary.
            int hidden = lines.size() - (maxVisible - 1);
            java.util.List<String> shownLines = new java.util.ArrayList<>(
                    lines.subList(0, maxVisible - 1));
            java.util.List<Integer> shownAlphas = new java.util.ArrayList<>(
                    alphas.subList(0, maxVisible - 1));
            shownLines.add(com.syvevel.client.gui.screen.ClientTexts.t(
                    "…还有 " + hidden + " 条进度",
                    "…and " + hidden + " more"));
            // The summary line is always fully opaque, whatever the fade state of the lines it
            // hides.
            shownAlphas.add(255);
            lines = shownLines;
            alphas = shownAlphas;
        }
        int y = bottomY;
        // Drawn last-to-first upward from bottomY, so the list order reads top to bottom and the
        // summary line ends up lowest.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i);
            int w = client.field_1772.method_1727(line);
            int color = (alphas.get(i) << 24) | 0xFFFFFF;
            client.field_1772.method_1720(matrices, line, (sw - w) / 2f, y, color);
            y -= PROGRESS_LINE_STEP;
        }
    }

    /** Big win/lose/draw text over the faded-out world, tinted to the result.
     * Scaled up (3x) so it's legible at a glance. */
    private void drawWinText(class_310 client, class_4587 matrices, float alpha) {
        boolean draw = com.syvevel.client.MatchManager.getCurrent()
                .map(com.syvevel.client.domain.BingoMatch::isDraw).orElse(false);
        boolean victory = com.syvevel.client.MatchManager.getCurrent()
                .map(com.syvevel.client.domain.BingoMatch::isVictory).orElse(true);
        String text = draw ? com.syvevel.client.gui.screen.ClientTexts.youDraw(client)
                : victory ? com.syvevel.client.gui.screen.ClientTexts.youWin(client)
                : com.syvevel.client.gui.screen.ClientTexts.youLose(client);
        int base = draw ? 0xFFD700 : victory ? 0x55FF55 : 0xFF5555;
        int w = client.field_1772.method_1727(text);
        // Assumes alpha is in 0..1 so that alpha * 255 fits the top byte.
        int color = ((int) (alpha * 255) << 24) | base;
        matrices.method_22903();
        matrices.method_22904(client.method_22683().method_4486() / 2.0,
                client.method_22683().method_4502() / 2.0, 0.0);
        matrices.method_22905(3.0f, 3.0f, 1.0f);
        // Centered on the origin in scaled units. The -4 lifts the text 12px at 3x so it sits
        // about on the center line.
        client.field_1772.method_1720(matrices, text, -w / 2f, -4f, color);
        matrices.method_22909();
    }

    /** Time of the last score ping; the score bar stays on screen for a while
     * after each one. Negative until the first ping. */
    private volatile long scorePingAt = -1;
    private static final long SCORE_SHOW_MS = 3500L;
    private static final long SCORE_FADE_MS = 800L;

    public void notifyScorePing() {
        this.scorePingAt = System.currentTimeMillis();
    }

    /** Score line pinned near the top of the screen, shown for a few seconds
     * after each score ping and fading out at the end. */
    private void drawScoreBar(class_310 client, class_4587 matrices) {
        // scorePingAt is volatile so a ping recorded by notifyScorePing on another thread is seen
        // here. Before any ping it stays negative and nothing is drawn.
        if (scorePingAt < 0 || !com.syvevel.client.net.NetManager.get().inMatch()) return;
        java.util.Optional<com.syvevel.client.domain.BingoMatch> optional = com.syvevel.client.MatchManager.getCurrent();
        if (!optional.isPresent()) return;
        com.syvevel.client.domain.BingoMatch match = optional.get();
        if (match.getBoard() == null || client.field_1724 == null) return;
        long now = System.currentTimeMillis();
        long age = now - scorePingAt;
        if (age >= SCORE_SHOW_MS) return;
        String oppName = com.syvevel.client.net.NetManager.get().opponentName();
        String myName = client.field_1724.method_5820();
        int myDone = match.getBoard().getCompletedCount();
        int oppCount = match.getOpponentCompletedCount();
        float alpha = 1f;
        long fadeStart = SCORE_SHOW_MS - SCORE_FADE_MS;
        if (age > fadeStart) alpha = (SCORE_SHOW_MS - age) / (float) SCORE_FADE_MS;
        // Clamped so the value fits the alpha byte when shifted into the top 8 bits.
        int colorAlpha = Math.max(0, Math.min(255, (int) (alpha * 255)));
        class_2561 score = scoreLine(myName, myDone, oppCount, oppName);
        // scoreLine returns null exactly when the rule is BINGO.
        if (score == null) return; // no score bar under the BINGO rule
        int w = client.field_1772.method_27525(score);
        int sw = client.method_22683().method_4486();
        client.field_1772.method_27517(matrices, score, (sw - w) / 2, 4f,
                (colorAlpha << 24) | 0xFFFFFF);
    }

    /** Display name of a team (slot 1 = Beta, otherwise Alpha). */
    public static String teamNameOf(int team) {
        // Any value other than 1 is shown as Alpha.
        return team == 1 ? com.syvevel.client.gui.screen.ClientTexts.t("小队B", "Team Beta")
                : com.syvevel.client.gui.screen.ClientTexts.t("小队A", "Team Alpha");
    }

    /** The viewer's score line. Returns null under the BINGO win condition.
     * Team data takes precedence, then the deathmatch leader, then the plain
     * "me vs. opponent" counts. */
    public static class_2561 scoreLine(String myName, int myDone,
                                       int oppDone, String oppName) {
        if (com.syvevel.client.domain.WinCondition.rule()
                == com.syvevel.client.domain.WinCondition.Rule.BINGO) {
            return null;
        }
        String[] leader = com.syvevel.client.net.NetManager.get().deathmatchLeader();
        int[] team = com.syvevel.client.net.NetManager.get().teamDisplay();
        // Team data wins even though the deathmatch leader was read first. The leader line is used
        // only when there is no team data.
        if (team != null) {
            // Team match: team[0] is our team slot, team[1] our team's count,
            // team[2] the other team's count; team[3] == 1 shows only our
            // count against the board's cell count.
            String mine = teamNameOf(team[0]);
            // team[3] == 1 shows only our count over the board's cell count, with no opponent
            // side.
            if (team[3] == 1) {
                return new class_2585("")
                        .method_10852(new class_2585(
                                mine + "：" + team[1] + "/"
                                        + com.syvevel.client.domain.WinCondition.cellCount())
                                .method_27692(class_124.field_1060));
            }
            return new class_2585("")
                    .method_10852(new class_2585(
                            mine + " " + team[1] + " ").method_27692(class_124.field_1060))
                    .method_10852(new class_2585("- ").method_27692(class_124.field_1068))
                    .method_10852(new class_2585(
                            team[2] + " " + teamNameOf(1 - team[0]))
                            .method_27692(class_124.field_1061));
        }
        if (leader != null) {
            return new class_2585("")
                    .method_10852(new class_2585(leader[0] + "：")
                            .method_27692(class_124.field_1065))
                    .method_10852(new class_2585(leader[1])
                            .method_27692(class_124.field_1068));
        }
        return new class_2585("")
                .method_10852(new class_2585(
                        myName + " " + myDone + " ").method_27692(class_124.field_1060))
                .method_10852(new class_2585("- ").method_27692(class_124.field_1068))
                .method_10852(new class_2585(
                        oppDone + " " + oppName).method_27692(class_124.field_1061));
    }

    /** While a screen is open: board + hover tooltip. */
    public void renderOnScreen(class_4587 matrices, class_437 screen, int mouseX, int mouseY) {
        drawBoard(matrices, screen, mouseX, mouseY);
    }

    private void drawCentered(class_310 client, class_4587 matrices,
                              class_2561 text, int y, int color, float scale) {
        int sw = client.method_22683().method_4486();
        int tw = client.field_1772.method_27525(text);
        matrices.method_22903();
        matrices.method_22904(sw / 2.0, y, 0.0);
        matrices.method_22905(scale, scale, 1.0f);
        // Same centering as the win text. The scale applies around the center point, so larger
        // text grows evenly in both directions.
        client.field_1772.method_27517(matrices, text, -tw / 2f, -4f, color);
        matrices.method_22909();
    }

    private void drawBoard(class_4587 matrices, class_437 screen, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        if (!com.syvevel.client.MatchManager.shouldRenderHud()) {
            return;
        }
        java.util.Optional<com.syvevel.client.domain.BingoMatch> optional = com.syvevel.client.MatchManager.getCurrent();
        if (!optional.isPresent()) {
            return;
        }

        com.syvevel.client.domain.BingoMatch match = optional.get();
        com.syvevel.client.domain.BingoBoard board = match.getBoard();
        if (board == null || client.field_1724 == null) {
            return;
        }

        com.syvevel.client.config.SyveVelOptions options = com.syvevel.client.config.SyveVelOptions.get();
        float scale = options.hudScalePercent / 100f;
        int scaledWidth = client.method_22683().method_4486();
        // Board width in screen pixels, e.g. side 5 at 100% is 5 * 20 = 100, and at 150% it is
        // 150.
        int boardWidth = (int) (board.getSide() * STEP * scale);
        // Anchored to the right edge, offset by the configured origin.
        int originX = scaledWidth - boardWidth - options.hudOriginX;
        int originY = options.hudOriginY;
        // Deathmatch hides the opponent's progress on the board.
        boolean suppressOpponentProgress = com.syvevel.client.net.NetManager.get().isDeathmatch();

        drawBoardGrid(matrices, client, match, suppressOpponentProgress, originX, originY, scale);

        matrices.method_22903();
        matrices.method_22904(originX, originY, 0);
        matrices.method_22905(scale, scale, 1.0f);
        // Text starts just under the grid. For side 5 that is 102, 4px below the last cell's
        // bottom edge because the last row's gap is counted too.
        int textY = board.getSide() * STEP + 2;

        if (com.syvevel.client.domain.WinCondition.rule() == com.syvevel.client.domain.WinCondition.Rule.BINGO) {
            // BINGO has no count target: show the win condition instead
            // of an x/y count.
            String[] lines = {
                    com.syvevel.client.gui.screen.ClientTexts.t(
                            "完成任意一行", "Complete any row,"),
                    com.syvevel.client.gui.screen.ClientTexts.t(
                            "一列或对角线", "column or diagonal"),
                    com.syvevel.client.gui.screen.ClientTexts.t(
                            "即可胜利", "to win")
            };
            int ly = textY;
            for (String line : lines) {
                client.field_1772.method_1720(matrices, line, 0, ly, 0xFFFFD866);
                ly += 10;
            }
            // Skips past the three BINGO hint lines so the time drawn at textY + 10 lands on a
            // fourth line, at the original textY + 30.
            textY += 20;
        } else {
            client.field_1772.method_27517(matrices,
                    com.syvevel.client.config.ScreenTexts.HUD_PROGRESS.text(board.getCompletedCount(),
                            com.syvevel.client.domain.WinCondition.winTarget()),
                    0, textY, 0xFFFFFF);
        }

        // A finished match shows its frozen finish time, not a still-running clock.
        long elapsed = match.getStatus().isFinished() ? match.getFinishTime() : match.getElapsed();
        client.field_1772.method_1720(matrices, com.syvevel.client.util.ClientUtils.formatTime(elapsed), 0, textY + 10, 0xFFFFFF);

        matrices.method_22909();

        if (screen != null) {
            renderBoardTooltip(matrices, screen, board, originX, originY, scale, mouseX, mouseY);
        }
    }

    /**
     * Border/background colors for one cell, combining "done by me" and "done by
     * opponent". Index 0 = border color, index 1 = background fill.
     */
    private static int[] cellColors(boolean mine, boolean opp) {
        if (mine && opp) return new int[]{BOTH_BORDER, BOTH_BG};
        if (opp)         return new int[]{OPP_BORDER, OPP_BG};
        if (mine)        return new int[]{DONE_BORDER, DONE_BG};
        return new int[]{IDLE_BORDER, IDLE_BG};
    }

    /**
     * Draws the board grid (cell backgrounds + task icons). Opponent markers
     * are skipped when suppressOpponentProgress is set.
     */
    public static void drawBoardGrid(class_4587 matrices, class_310 client,
                                     com.syvevel.client.domain.BingoMatch match,
                                     boolean suppressOpponentProgress,
                                     int originX, int originY, float scale) {
        com.syvevel.client.domain.BingoBoard board = match == null ? null : match.getBoard();
        if (board == null || client == null) return;
        matrices.method_22903();
        matrices.method_22904(originX, originY, 0);
        matrices.method_22905(scale, scale, 1.0f);
        // Two rects per cell instead of four 1px edges.
        for (com.syvevel.client.domain.BingoCell cell : board.getCells()) {
            // Row-major index into the opponent's done set, e.g. row 2, col 3 on a side-5 board is
            // 13.
            int cellIndex = cell.getRow() * board.getSide() + cell.getCol();
            boolean mine = cell.isCompleted();
            // With suppression on, only the viewer's own completion picks the colors, so the
            // opponent's cells look idle.
            boolean opp = !suppressOpponentProgress && match.isOpponentDone(cellIndex);
            int[] c = cellColors(mine, opp);
            int x = cell.getCol() * STEP;
            int y = cell.getRow() * STEP;
            // Border color over the full cell, then the background inset by
            // 1px on top of it, leaving a 1px ring.
            class_332.method_25294(matrices, x, y,
                    x + CELL_SIZE, y + CELL_SIZE, c[0]);
            class_332.method_25294(matrices, x + 1, y + 1,
                    x + CELL_SIZE - 1, y + CELL_SIZE - 1, c[1]);
        }
        matrices.method_22909();
        // Icons are drawn through the RenderSystem matrix with the same
        // origin and scale; the color is reset to opaque white first.
        com.mojang.blaze3d.systems.RenderSystem.pushMatrix();
        com.mojang.blaze3d.systems.RenderSystem.translatef(originX, originY, 0f);
        com.mojang.blaze3d.systems.RenderSystem.scalef(scale, scale, 1f);
        // Resets any tint left by earlier drawing so icons render in their own colors.
        com.mojang.blaze3d.systems.RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
        for (com.syvevel.client.domain.BingoCell cell : board.getCells()) {
            int ix = cell.getCol() * STEP + 1;
            int iy = cell.getRow() * STEP + 1;

            com.syvevel.client.domain.CustomTask ct = cell.getCustomTask();
            if (ct != null) {
                // Custom tasks use the custom icon renderer, animated by a
                // 50ms tick; everything else uses the vanilla icon.
                TaskIconRenderer.render(client, ct, ix + 8, iy + 8,
                        16, System.currentTimeMillis() / 50L);
            } else {
                TaskIconRenderer.renderVanilla(client, cell.getIcon(), ix + 8, iy + 8, 16);
            }
        }
        com.mojang.blaze3d.systems.RenderSystem.popMatrix();
    }

    /** Board cell under a screen point, or null. */
    public static com.syvevel.client.domain.BingoCell cellAt(
            com.syvevel.client.domain.BingoBoard board, int originX, int originY,
            float scale, int mouseX, int mouseY) {
        if (board == null) return null;
        // Undoes the translate-then-scale used by drawBoardGrid, e.g. scale 1.5 with mouseX -
        // originX = 45 gives relX 30, column 1.
        int relX = (int) ((mouseX - originX) / scale);
        int relY = (int) ((mouseY - originY) / scale);
        // Integer division truncates toward zero, so points just above/left of
        // the grid would land in row/column 0; reject negatives before dividing.
        if (relX < 0 || relY < 0) return null;
        // The 2px gap belongs to the preceding cell: relX 18 and 19 still give column 0, so
        // hovering a gap selects the cell to its left or above.
        int col = relX / STEP;
        int row = relY / STEP;
        int side = board.getSide();
        // Points right of or below the board's side return null rather than a wrapped cell.
        if (col < 0 || col >= side || row < 0 || row >= side) return null;
        // Linear search. Returns null if the board has no cell at that row and column.
        for (com.syvevel.client.domain.BingoCell cell : board.getCells()) {
            if (cell.getRow() == row && cell.getCol() == col) {
                return cell;
            }
        }
        return null;
    }

    /** The lines of a cell's hover tooltip. */
    public static java.util.List<class_5348> cellTooltipLines(
            class_310 client, com.syvevel.client.domain.BingoCell cell) {
        java.util.List<class_5348> lines = com.google.common.collect.Lists.newArrayList();
        lines.add(cell.getTitle());
        lines.add(cell.getDescription());
        lines.add(cell.isCompleted()
                ? com.syvevel.client.config.ScreenTexts.HUD_CELL_DONE.text()
                : com.syvevel.client.config.ScreenTexts.HUD_CELL_UNDONE.text());
        // Live progress line. Purely additive, so guard it: a fault in a
        // progress implementation mustn't kill the tooltip.
        try {
            com.syvevel.client.domain.CustomTask task = cell.getCustomTask();
            if (task != null && task.hasProgress() && client != null
                    && client.field_1724 != null) {
                String txt = task.progressText(
                        task.progress(client.field_1724));
                // An empty or null progress text adds no blank line.
                if (txt != null && !txt.isEmpty()) {
                    lines.add(new class_2585(txt));
                }
            }
        } catch (Throwable ignored) {
        }
        return lines;
    }

    private void renderBoardTooltip(class_4587 matrices, class_437 screen,
                                    com.syvevel.client.domain.BingoBoard board,
                                    int originX, int originY, float scale, int mouseX, int mouseY) {
        com.syvevel.client.domain.BingoCell cell = cellAt(board, originX, originY, scale, mouseX, mouseY);
        if (cell == null) return;
        screen.method_25417(matrices,
                cellTooltipLines(class_310.method_1551(), cell), mouseX, mouseY);
    }
}
