/*
 * Shows the end-of-match summary and offers the way back out. Initialization logs the match and
 * adds one button that clears the match and opens the transition screen, either to the custom room
 * or to the lobby; escape does the same. Each frame renderContent walks down the screen with a
 * running y and adds each section's height to it: heading, score, then the ranking sidebar or team
 * scoreboard, the rating lines, the board and the finish time. Player results, team cells, the
 * winner mask and rating figures come from the NetManager singleton, while the board and opponent
 * mask come from the match. Each tick it checks MatchManager and falls back to the ranked home
 * screen once the result is gone.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.BingoCell;
import com.syvevel.client.domain.BingoMatch;
import com.syvevel.client.domain.CustomTask;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.hud.TaskIconRenderer;
import com.syvevel.client.net.NetManager;
import com.syvevel.client.util.ClientUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.lwjgl.opengl.GL11;

/**
 * Post-match summary: heading, final score, the player ranking or team
 * scoreboard, the rating change, the board and the finish time.
 */
public class ResultScreen extends BaseScreen {

    private static final class_2960 BACKGROUND =
        new class_2960("syvevel", "textures/gui/home_background.png");

    /** Board side length in cells. */
    public static int BOARD_SIDE = 5;

    /**
     * Preferred cell size in pixels. renderContent can shrink it to fit the screen but never
     * enlarges it.
     */
    private static final int CELL = 28;

    /**
     * May be null, or hold a null board. In that case renderContent draws nothing and init skips
     * the log line.
     */
    private final BingoMatch match;

    public ResultScreen(class_437 parent, BingoMatch match) {
        // The title is passed to the base screen, but drawTitle is empty here, so the visible
        // heading comes only from renderContent.
        super(parent, ScreenTexts.RESULT_TITLE.text());
        this.match = match;
    }

    // Own background: the texture stretched over the whole screen, then a
    // translucent tint on top.
    @Override
    public void method_25420(class_4587 matrices) {
        // Resets the color to opaque white so the texture is not tinted by a color left over from
        // earlier drawing.
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        field_22787.method_1531().method_22813(BACKGROUND);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // Texture coordinates 0 to 1 map the whole texture onto the whole screen, so the image
        // stretches with the screen's aspect ratio. The vertices run bottom-left, bottom-right,
        // top-right, top-left.
        buffer.method_1328(GL11.GL_QUADS, class_290.field_1585);
        buffer.method_22912(0, field_22790, 0).method_22913(0f, 1f).method_1344();
        buffer.method_22912(field_22789, field_22790, 0).method_22913(1f, 1f).method_1344();
        buffer.method_22912(field_22789, 0, 0).method_22913(1f, 0f).method_1344();
        buffer.method_22912(0, 0, 0).method_22913(0f, 0f).method_1344();
        tessellator.method_1350();
        // The alpha byte 0x5A (90 of 255) makes this fill a partial tint over the stretched
        // texture rather than a cover.
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x5A2A1808);
    }

    @Override
    protected void method_25426() {
        // Guarded because the board is dereferenced for the completed count.
        if (match != null && match.getBoard() != null) {
            SyveVelClient.LOGGER.info(
                    "[结算] victory={} mine={} oppMask=0x{}", match.isVictory(), match.getBoard().getCompletedCount(), Long.toHexString(match.getOpponentMask()));
        }
        NetManager net = NetManager.get();
        // Read once at init. The button label and its destination share this captured value,
        // whereas escape re-reads inCustomRoom when pressed.
        boolean inCustomRoom = inCustomRoom();
        // Anchored to the bottom-right corner: 200 px wide and 20 px tall, 8 px from the right
        // edge and 6 px above the bottom.
        method_25411(new class_4185(field_22789 - 208, field_22790 - 26, 200, 20,
                new class_2585(inCustomRoom ? ClientTexts.backToRoom(field_22787) : ClientTexts.backToLobby(field_22787)), b -> {
            // Clearing the stored match makes MatchManager.hasResult false, which is the condition
            // the tick method watches.
            MatchManager.clear();
            // a non-owner returning to a custom room resets its ready state
            if (inCustomRoom && !net.isRoomOwner()) {
                net.roomReady(false);
            }
            openScreen(new ReturningScreen(inCustomRoom));
        }));
    }

    /** The big centered heading is drawn by renderContent instead. */
    @Override
    protected void drawTitle(class_4587 matrices) {}

    /**
     * Any index other than 0 is labelled as the second team.
     */
    private static String teamName(int t) {
        return t == 0 ? ClientTexts.t("小队A", "Team Alpha") : ClientTexts.t("小队B", "Team Beta");
    }

    /** All players ranked: server ranks first (unranked last); otherwise
     *  non-forfeited before forfeited, forfeiters by later quit first, the rest
     *  by cells then time. */
    private static List<NetManager.PlayerResult> rankedResults() {
        // Sorts a new list, so the order of the list returned by results() is left untouched.
        List<NetManager.PlayerResult> list = new ArrayList<>(NetManager.get().results());
        list.sort((a, b) -> {
            // Rank decides only when at least one side has a server rank. An unranked side counts
            // as MAX_VALUE and sorts last; for example, ranks 2 and 0 put the ranked player first.
            // Equal ranks fall through to the rules below.
            if (a.rank > 0 || b.rank > 0) {
                int ra = a.rank > 0 ? a.rank : Integer.MAX_VALUE;
                int rb = b.rank > 0 ? b.rank : Integer.MAX_VALUE;
                if (ra != rb) return Integer.compare(ra, rb);
            }
            if (a.forfeited != b.forfeited) return a.forfeited ? 1 : -1;
            // Both players are forfeited at this point, since the mixed case returned above; the
            // later forfeitedAt sorts first.
            if (a.forfeited) return Long.compare(b.forfeitedAt, a.forfeitedAt); // quit later ranks higher
            if (a.cells != b.cells) return Integer.compare(b.cells, a.cells);
            // A negative time is treated as MAX_VALUE. With equal cells, 90000 ms therefore beats
            // -1.
            long ta = a.timeMs < 0 ? Long.MAX_VALUE : a.timeMs;
            long tb = b.timeMs < 0 ? Long.MAX_VALUE : b.timeMs;
            return Long.compare(ta, tb);
        });
        return list;
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (match == null || match.getBoard() == null) return;
        BingoBoard board = match.getBoard();
        int cx = field_22789 / 2;
        int y = 6;

        // heading: draw / victory / defeat
        boolean draw = match.isDraw();
        boolean vic = match.isVictory();
        drawScaledCentered(matrices,
                draw ? ClientTexts.draw(field_22787) : vic ? ClientTexts.win(field_22787) : ClientTexts.lose(field_22787),
                cx, y, 3.0f, draw ? 0xFFD700 : vic ? 0x55FF55 : 0xFF5555);
        y += 35;

        int done = board.getCompletedCount();
        method_27534(matrices, field_22793,
                new class_2585(ClientTexts.finalScore(field_22787, done, WinCondition.cellCount())), cx, y, 0xFFFFFF); y += 23;

        // ranking sidebar: only for 3+ players outside team matches; each line
        // reads "#rank name:N/total", or "name:放弃比赛" for a forfeiter
        List<NetManager.PlayerResult> ranking = rankedResults();
        // Counts as a team match only when there are at least two team totals and the first is
        // non-negative; a negative first entry marks a non-team match.
        int[] tcForRank = NetManager.get().lastTeamCells();
        boolean teamMatch = tcForRank != null && tcForRank.length >= 2 && tcForRank[0] >= 0;
        if (ranking.size() >= 3 && !teamMatch) {
            int target = WinCondition.cellCount();
            int lx = 12;
            int ly = 56;
            int rowH = 11;
            // Rows fit from y 56 down to 14 px above the bottom. A height of 240 gives (240-70)/11
            // = 15 rows, and there is always at least 1.
            int maxRows = Math.max(1, (field_22790 - 70) / rowH);
            int shown = 0;
            for (NetManager.PlayerResult pr : ranking) {
                // On overflow the summary line takes the next slot, gives the full player count
                // and ends the list.
                if (shown >= maxRows) {
                    field_22793.method_1720(matrices,
                            ClientTexts.t("… 共 " + ranking.size() + " 人", "… " + ranking.size() + " players"),
                            lx, ly, 0xFF888888);
                    break;
                }
                String rankPrefix = pr.rank > 0 ? "#" + pr.rank + " " : "";
                String label = rankPrefix + (pr.forfeited
                        ? pr.nick + ClientTexts.t(":放弃比赛", ": Forfeited")
                        : pr.nick + ":" + Math.max(pr.cells, 0) + "/" + target);
                // Forfeit grey takes precedence over the own-player green.
                int color = pr.forfeited ? 0xFF999999 : (pr.me ? 0x55FF55 : 0xFFDDDDDD);
                field_22793.method_1720(matrices, label, lx, ly, color);
                ly += rowH;
                shown++;
            }
        }

        // team scoreboard
        NetManager netTeam = NetManager.get();
        int[] teamCells = netTeam.lastTeamCells();
        List<NetManager.PlayerResult> teamRes = netTeam.results();
        if (teamCells != null && teamCells.length >= 2 && teamCells[0] >= 0) {
            // the server's coop flag wins when present; otherwise coop is
            // inferred from one team having no cells
            int coopFlag = netTeam.lastMatchCoop();
            // A negative flag means the server gave none. Then team cells [0, 7] are read as coop
            // because one side has 0.
            boolean coop = coopFlag >= 0 ? coopFlag == 1 : (teamCells[0] == 0 || teamCells[1] == 0);
            int myTeam = -1;
            for (NetManager.PlayerResult pr : teamRes) if (pr.me) myTeam = pr.team;
            // The coop team shown: the player's own, else team 0 when it has cells, otherwise team 1.
            int coopTeam = myTeam >= 0 ? myTeam : (teamCells[0] > 0 ? 0 : 1);
            if (coop) {
                method_27534(matrices, field_22793,
                        new class_2585(teamName(coopTeam) + "  " + teamCells[coopTeam] + " / " + WinCondition.cellCount()),
                        cx, y, 0x55FF55);
            } else {
                // A tie leaves aWin false but picks white rather than red.
                boolean aWin = teamCells[0] > teamCells[1];
                method_27534(matrices, field_22793,
                        new class_2585(teamName(0) + " " + teamCells[0] + " - " + teamCells[1] + " " + teamName(1)),
                        cx, y, aWin ? 0x55FF55 : teamCells[0] < teamCells[1] ? 0xFF5555 : 0xFFFFFF);
            }
            y += 19;
            int colW = 150;
            int rowH = 18;
            int maxY = y;
            // cap the rows that fit and summarize the rest
            int maxRows = Math.max(1, (field_22790 - y - 22) / rowH);
            for (int t = 0; t < 2; t++) {
                // In coop only one column is drawn: the team shown in the heading above.
                if (coop && t != coopTeam) continue;
                // In versus mode the two columns sit at the left and right edges; coop always uses
                // the left one.
                int colX = coop ? 12 : (t == 0 ? 12 : field_22789 - 12 - colW);
                int cy = y;
                field_22793.method_1720(matrices, teamName(t), colX, cy, t == 0 ? 0xFF55AAFF : 0xFFFFA544);
                cy += 12;
                int total = 0;
                // The total is counted first so the overflow line can report the team's full size.
                for (NetManager.PlayerResult pr : teamRes) if (pr.team == t) total++;
                int shown = 0;
                for (NetManager.PlayerResult pr : teamRes) {
                    if (pr.team != t) continue;
                    if (shown >= maxRows) {
                        field_22793.method_1720(matrices,
                                ClientTexts.t("… 共 " + total + " 人", "… " + total + " players"), colX, cy, 0xFF888888);
                        cy += rowH;
                        break;
                    }
                    // The face is 12 px wide; the name starts 16 px right of the column to leave a
                    // gap.
                    SkinManager.drawFace(matrices, SkinManager.skin(CustomRoomScreen.uuidOf(pr.uuid)), colX, cy, 12);
                    String label = pr.forfeited ? pr.nick + ClientTexts.t("（放弃）", " (forfeited)") : pr.nick;
                    field_22793.method_1720(matrices, label, colX + 16, cy + 2,
                            pr.me ? 0x55FF55 : (pr.forfeited ? 0xFF999999 : 0xFFDDDDDD));
                    cy += rowH;
                    shown++;
                }
                // Keeps the taller column's bottom so the next section starts below both columns.
                maxY = Math.max(maxY, cy);
            }
            y = maxY + 6;
        }

        // rating feedback: draw notice, or the ranked score changes
        NetManager net = NetManager.get();
        // A draw notice takes precedence over ranked score changes.
        if (net.lastMatchDraw()) {
            method_27534(matrices, field_22793,
                    new class_2585(ClientTexts.t("本局平局：双方积分与隐藏分都不变", "Draw: no rating change for either player")),
                    cx, y, 0xFFD700);
            y += 23;
        } else if (net.lastMatchRanked()) {
            int myDelta = net.lastMyDelta();
            int newScore = net.lastMyScore();
            // A negative new score omits the arrow. Example: delta -12 and score 988 give "-12  →
            // 988".
            String mineText = (myDelta >= 0 ? "+" : "") + myDelta
                    + (newScore >= 0 ? "  →  " + newScore : "");
            method_27534(matrices, field_22793,
                    new class_2585(ClientTexts.t("你的分：", "Your score: ") + mineText),
                    cx, y, myDelta >= 0 ? 0x55FF55 : 0xFF5555);
            y += 15;
            // opponent line: change from their score at matchmaking to their new score
            int oppDelta = net.lastOppScore() - net.matchedOppScore();
            int oppScore = net.lastOppScore();
            String oppName = (net.lastOppName() != null && !net.lastOppName().isEmpty())
                    ? net.lastOppName() : ClientTexts.t("对手", "Opponent");
            method_27534(matrices, field_22793,
                    new class_2585(oppName + "：" + (oppDelta >= 0 ? "+" : "") + oppDelta
                            + (oppScore > 0 ? "  →  " + oppScore : "")),
                    cx, y, oppDelta >= 0 ? 0x55FF55 : 0xFF5555);
            y += 23;
        }

        // board: shrink the cell to fit the leftover height and width
        int cellPx = CELL;
        // Reserves 46 px under the board for the finish time and the bottom button.
        int availH = field_22790 - y - 46;
        int availW = field_22789 - 40;
        // Example: height 240, y 120 and width 320 give availH 74 and availW 280, so fit is
        // min(14, 56) = 14. That is below 28, so cells become 14 px, never fewer than 10.
        int fit = Math.min(availH / BOARD_SIDE, availW / BOARD_SIDE);
        if (fit < CELL) cellPx = Math.max(10, fit);
        int boardW = BOARD_SIDE * cellPx;
        int left = cx - boardW / 2;
        int top = y;
        for (BingoCell cell : board.getCells()) {
            int cellX = left + cell.getCol() * cellPx;
            int cellY = top + cell.getRow() * cellPx;
            // Row-major index, used as the bit position in both the opponent mask and the winner
            // mask.
            int index = cell.getRow() * BOARD_SIDE + cell.getCol();
            boolean mine = cell.isCompleted();
            boolean opp = match.isOpponentDone(index);
            int fill = mine && opp ? 0xCCAAAA22  // yellow — both completed
                    : mine ? 0xCC22AA22          // green — I completed
                    : opp ? 0xCCAA2222           // red — opponent completed
                    : 0xCC000000;                // dark — open
            // free-for-all with 3+ players: only the winner's cells are marked
            if (!teamMatch && ranking.size() >= 3) {
                // Replaces the four-way colouring: a cell is red when its bit is set in the winner
                // mask, otherwise dark.
                long wm = NetManager.get().lastWinnerMask();
                fill = (wm >>> index & 1) != 0 ? 0xCCAA2222 : 0xCC000000;
            }
            // Ending one pixel short on each axis leaves a 1 px gap between neighbouring cells.
            method_25294(matrices, cellX, cellY, cellX + cellPx - 1, cellY + cellPx - 1, fill);
            drawIcon(matrices, cell, cellX, cellY, cellPx);
        }

        // Placed 12 px below the board's bottom edge, using the possibly shrunk board size.
        method_27534(matrices, field_22793,
                ScreenTexts.TIME.text(ClientUtils.formatTime(match.getFinishTime())), cx, top + boardW + 12, 0xFFFFFF);
    }

    private void drawIcon(class_4587 matrices, BingoCell cell, int x, int y, int cellPx) {
        // The icon is 8 px smaller than the cell but at least 8; a 10 px cell gets an 8 px icon.
        int iconSize = Math.max(8, cellPx - 8);
        CustomTask task = cell.getCustomTask();
        if (task != null) {
            // The timestamp divided by 50 is a counter that advances every 50 ms and is passed
            // along for custom task icons.
            TaskIconRenderer.render(field_22787, task, x + cellPx / 2, y + cellPx / 2, iconSize,
                    System.currentTimeMillis() / 50L);
        } else {
            TaskIconRenderer.renderVanilla(field_22787, cell.getIcon(), x + cellPx / 2, y + cellPx / 2, iconSize);
        }
    }

    private void drawScaledCentered(class_4587 matrices, String text, int cx, int y, float scale, int color) {
        // Width is measured unscaled. After the translate and scale, drawing at -w/2 centers the
        // scaled text on cx.
        int w = field_22793.method_1727(text);
        // The push and pop pair keeps the translate and scale from leaking into later drawing.
        matrices.method_22903();
        matrices.method_22904(cx, y, 0);
        matrices.method_22905(scale, scale, 1);
        field_22793.method_1720(matrices, text, -w / 2f, 0, color);
        matrices.method_22909();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // once the result has been cleared, go back to the ranked home screen
        if (field_22787 != null && !MatchManager.hasResult()) {
            field_22787.method_1507(new RankedHomeScreen(null));
        }
    }

    /** Escape clears the match and leaves through the transition screen. */
    @Override
    public void method_25419() {
        // Same steps as the button, except inCustomRoom is evaluated now rather than at init.
        MatchManager.clear();
        openScreen(new ReturningScreen(inCustomRoom()));
    }

    /** True for non-ranked matches while a room code is held. */
    private boolean inCustomRoom() {
        NetManager net = NetManager.get();
        // A ranked match always returns to the lobby, even if a room code is still held.
        if (net.lastMatchRanked()) return false;
        String code = net.roomCode();
        return code != null && !code.isEmpty();
    }
}
