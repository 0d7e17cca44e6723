/*
 * Builds and draws a centred in-match player panel while its key is held. entries() gathers rows
 * from the server-sent player list or, failing that, from the local player plus the matched
 * opponent. render() then measures every text to size the box and draws the title, the mode, the
 * player rows and an optional score line from top to bottom, with rows in the order entries()
 * returns them. Team colours, mode and scores are read from the NetManager singleton and the
 * current match on every frame, so nothing is kept between frames.
 */
package com.syvevel.client.gui.hud;

import com.syvevel.client.MatchManager;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.domain.BingoMatch;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.net.NetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_640;

/**
 * 比赛玩家列表面板:按住玩家列表键时在屏幕顶部居中显示。
 * <ul>
 *   <li>标题行与模式行(排位 / 自定义)
 *   <li>每个玩家一行:头像、昵称(按队伍着色)、分数
 *   <li>比赛进行中且有对手时,底部显示比分行
 * </ul>
 */
public final class PlayerListHud {

    /**
     * Single shared instance; the private constructor leaves get() as the only way to obtain it.
     */
    private static final PlayerListHud INSTANCE = new PlayerListHud();
    public static PlayerListHud get() { return INSTANCE; }
    private PlayerListHud() {}

    /** 行高。 */
    private static final int ROW_H = 8;
    /** 头像大小,绘制在每行玩家姓名左侧。 */
    private static final int HEAD = 8;
    /** 行内文本相对框左/右边的填充。 */
    private static final int PAD_X = 3;
    /** 框上/下边的填充。 */
    private static final int PAD_Y = 2;
    /** 头像与名字之间的间距。 */
    private static final int GAP = 2;
    /** 名字与分数之间的间距。 */
    private static final int GAP_MID = 4;
    /** 半透明背景色。 */
    private static final int BG = 0xF03A3F4A;

    private static final int YELLOW = 0xFFFF55;
    private static final int WHITE = 0xFFFFFF;
    private static final int TEAM_MINE = 0x55FF55;    // 绿:我的队伍
    private static final int TEAM_ENEMY = 0xFF5555;   // 红:敌方队伍
    private static final int TOP = 6;

    /**
     * One row of the panel. Only the five-argument constructor sets a team; the shorter form
     * stores -1.
     */
    private static final class Entry {
        final String uuid;
        final String name;
        final int score;     // 分数,负数显示为 "?"
        final int ping;      // 毫秒,-1 表示未知
        final int team;      // 队伍编号,-1 表示没有队伍
        Entry(String uuid, String name, int score, int ping) { this(uuid, name, score, ping, -1); }
        Entry(String uuid, String name, int score, int ping, int team) { this.uuid = uuid; this.name = name; this.score = score; this.ping = ping; this.team = team; }
    }

    public void render(class_4587 matrices, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Each of these three guards ends the frame with nothing drawn. The link-stats request
        // below is sent only when all of them pass, and then on every such frame.
        if (client.field_1724 == null || client.field_1690 == null) return;
        if (!client.field_1690.field_1907.method_1434()) return;
        if (!MatchManager.shouldRenderHud()) return;
        NetManager.get().requestLinkStats();   // 玩家列表打开时请求链路统计

        List<Entry> entries = entries(client);
        if (entries.isEmpty()) return;
        class_2561 scoreLine = scoreLine(client); // 仅在比赛进行中且有对手时非空

        class_2561 title = titleLine();
        class_2561 mode = modeLine();
        int nameW = 0;
        int scoreW = 0;
        // The widest name and the widest score across all rows set the column widths, so one long,
        // captain-suffixed nickname widens every row.
        for (Entry e : entries) {
            nameW = Math.max(nameW, client.field_1772.method_1727(e.name));
            scoreW = Math.max(scoreW, client.field_1772.method_27525(scoreText(e)));
        }
        int rowW = HEAD + GAP + nameW + GAP_MID + scoreW; // 行总宽度(仅头像+名字+分数)

        // 高度:标题 / 模式 / 玩家行 / 比分
        int rowsH = entries.size() * ROW_H;
        int titleH = ROW_H * 2;
        int scoreH = (scoreLine == null) ? 0 : ROW_H;
        // Title and mode take two rows, then one row per player and one for the score line if
        // present; for example, two players with a score line give 2*2 + 16 + 16 + 8 = 44.
        int panelH = PAD_Y * 2 + titleH + rowsH + scoreH;

        // 最小宽度 —— 让标题/模式/比分有空间。
        int panelW = PAD_X * 2 + rowW;
        // The panel is at least as wide as the rows and as each header line plus padding. Rows 66
        // wide give 72, but a title 90 wide raises it to 96, and the extra space falls between the
        // left-aligned names and the right-aligned scores.
        panelW = Math.max(panelW, client.field_1772.method_27525(title) + PAD_X * 2);
        panelW = Math.max(panelW, client.field_1772.method_27525(mode) + PAD_X * 2);
        if (scoreLine != null) panelW = Math.max(panelW, client.field_1772.method_27525(scoreLine) + PAD_X * 2);
        int sw = client.method_22683().method_4486();
        // Integer division centres the panel horizontally; a 320-wide screen and a 72-wide panel
        // give x = 124.
        int x = (sw - panelW) / 2;
        int y = TOP;

        // 矩形框
        class_332.method_25294(matrices, x, y, x + panelW, y + panelH, BG);

        int cursorY = y + PAD_Y;
        drawCentered(client, matrices, title, x, panelW, cursorY, YELLOW);
        cursorY += ROW_H;
        drawCentered(client, matrices, mode, x, panelW, cursorY, WHITE);
        cursorY += ROW_H;

        // 玩家行:头像、名字(队伍色)、得分
        int myTeam = NetManager.get().myTeam();
        // cursorY advances by ROW_H after each row, matching the height reserved in panelH, so the
        // score line lands in the last reserved slot.
        for (Entry e : entries) {
            SkinManager.drawFace(matrices, SkinManager.parseUuid(e.uuid), x + PAD_X, cursorY, HEAD);
            int nameColor = WHITE; // 没有队伍信息时为白色
            // Names turn green or red only when both my team and the row's team are known. Because
            // the team numbers are compared, my own row is green.
            if (myTeam >= 0 && e.team >= 0) nameColor = (e.team == myTeam) ? TEAM_MINE : TEAM_ENEMY;
            client.field_1772.method_27517(matrices, new class_2585(e.name), x + PAD_X + HEAD + GAP, cursorY, nameColor);
            class_2561 sc = scoreText(e);
            // Scores are right-aligned against the inner right edge, independent of the name
            // column.
            int scX = x + panelW - PAD_X - client.field_1772.method_27525(sc);
            client.field_1772.method_27517(matrices, sc, scX, cursorY, YELLOW);
            cursorY += ROW_H;
        }

        if (scoreLine != null) {
            drawCentered(client, matrices, scoreLine, x, panelW, cursorY, WHITE);
        }
    }

    private static void drawCentered(class_310 client, class_4587 matrices,
                                     class_2561 text, int panelX, int panelW, int y, int color) {
        int w = client.field_1772.method_27525(text);
        client.field_1772.method_27517(matrices, text, panelX + (panelW - w) / 2, y, color);
    }

    /** 表格右侧的行分数文本。 */
    private static class_2561 scoreText(Entry e) {
        return new class_2585(e.score < 0 ? "?" : String.valueOf(e.score));
    }

    private static List<Entry> entries(class_310 client) {
        NetManager net = NetManager.get();
        List<Entry> out = new ArrayList<>();

        // 优先使用服务器下发的玩家列表
        if (net.playerCount() > 0) {
            for (NetManager.PlayerInfo p : net.players()) {
                // The captain suffix is appended to the nickname itself, so it counts toward the
                // name column width.
                out.add(new Entry(p.uuid, p.nick + (p.captain ? ClientTexts.t("（队长）", " (Captain)") : ""), p.score, p.ping, p.team));
            }
            // A non-empty server list is returned as it is, and the local fallback below is
            // skipped entirely.
            return out;
        }

        // 回退:只有本人(分数取自本地统计)
        String myUuid = client.field_1724.method_5845();
        out.add(new Entry(myUuid, client.field_1724.method_5820(), PlayerStats.get().score, pingOf(client, myUuid), net.myTeam()));
        // 比赛中再加上匹配到的对手。
        if (net.inMatch()) {
            String oppName = net.opponentName();
            if (oppName != null && !oppName.isEmpty()) {
                String oppUuid = net.matchedOppUuid() == null ? "" : net.matchedOppUuid();
                // The opponent's team is derived as 1 - myTeam: team 0 gives 1 and team 1 gives 0,
                // and with no team of my own it stays -1. A null opponent UUID is passed on as an
                // empty string.
                out.add(new Entry(oppUuid, oppName, net.matchedOppScore(), net.oppPingMs(), net.myTeam() >= 0 ? 1 - net.myTeam() : -1));
            }
        }
        return out;
    }

    /** 玩家延迟(毫秒),未知为 -1。 */
    private static int pingOf(class_310 client, String uuidStr) {
        UUID id = SkinManager.parseUuid(uuidStr);
        // The ping from the connection's entry for this UUID wins. The RTT fallback is used when
        // the UUID does not parse, when method_1562() is null, or when no entry is found.
        if (id != null && client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(id);
            if (entry != null) return entry.method_2959();
        }
        // 没有玩家列表项时,回退到最近一次测得的 RTT。
        long rtt = NetManager.get().lastRttMs();
        // Every negative RTT collapses to -1; other values are narrowed to int.
        return (rtt < 0) ? -1 : (int) rtt;
    }

    private static class_2561 titleLine() {
        return new class_2585(ClientTexts.t("当前比赛：", "Current Match:")).method_27692(class_124.field_1067);
    }

    private static class_2561 modeLine() {
        return new class_2585(NetManager.get().matchedByQueue() ? ClientTexts.t("排位模式", "Ranked") : ClientTexts.t("自定义模式", "Custom"));
    }

    /**
     * 比赛进行中且有对手时,返回双方完成数的比分行;否则返回 null(不显示)。
     */
    private static class_2561 scoreLine(class_310 client) {
        Optional<BingoMatch> optional = MatchManager.getCurrent();
        if (!optional.isPresent()) return null;
        BingoMatch match = optional.get();
        NetManager net = NetManager.get();
        // Returns null unless a current match exists, it has a board, NetManager reports being in
        // a match and the opponent name is non-empty. render() reserves the score row only for a
        // non-null result.
        if (match.getBoard() == null || !net.inMatch()) return null;
        String oppName = net.opponentName();
        if (oppName == null || oppName.isEmpty()) return null;
        // Formatting is delegated to BingoBoardHud with my name, my board's completed count, then
        // the opponent's count and name.
        return BingoBoardHud.scoreLine(client.field_1724.method_5820(),
                match.getBoard().getCompletedCount(),
                match.getOpponentCompletedCount(), oppName);
    }
}
