/*
 * Shows the server leaderboard as a full-screen list, 16 entries per page, built from NetManager's
 * leaderboard data. method_25393 sends the leaderboard request once the client is online and
 * watches the player lookup result. A left click on a hovered row stores the name in
 * pendingProfile and starts a query; when a finished lookup for that same name arrives, the screen
 * opens ProfileScreen. Each render recomputes the layout from the screen size, clamps the page and
 * rebuilds the clickable row boxes that method_25402 reads.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.Rank;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.net.NetManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 联机全服排行榜。
 * 每页 16 名：排名、段位、分数、内嵌皮肤、玩家名；单击一行查询并打开玩家资料。
 */
public class LeaderboardScreen extends BaseScreen {

    private static final class_2960 BACKGROUND_BLUR = new class_2960("syvevel", "textures/gui/home_background_blur.png");
    /**
     * Source image size passed to drawCoverBackground together with the blurred texture.
     */
    private static final float BG_W = 1920.0f;
    private static final float BG_H = 1080.0f;

    private static final int ROWS_PER_PAGE = 16;
    private static final int ROW_H_MAX = 20;
    private static final int ROW_H_MIN = 9;
    private static final int HEAD_H = 18;
    private static final int LIST_TOP = 42;
    private static final int BOTTOM_RESERVE = 32;
    private static final int MARGIN = 12;
    private static final int RANK_ICON_MAX = 12;
    private static final int FACE_MAX = 13;

    /** 排名列：左偏移与宽度（序号右对齐到列尾）。 */
    private static final int COL_RANK = 14;
    private static final int COL_RANK_W = 30;

    /** 各列比例：排名→段位→分数→玩家。 */
    private static int colTier(int listW) { return (int) (listW * 0.15f); }
    private static int colScore(int listW) { return (int) (listW * 0.45f); }
    private static int colPlayer(int listW) { return (int) (listW * 0.62f); }

    private int page = 0;

    /**
     * Refilled on every render with only the hovered row, so it holds at most one box and clicks
     * only hit a row hovered in the last frame.
     */
    private final List<int[]> hitBoxes = new ArrayList<>(); // x1,y1,x2,y2,boardIndex

    /**
     * Set once the leaderboard request is sent, so each screen instance asks only once; while
     * offline it stays false and the check repeats on every call.
     */
    private boolean requested;

    /** 正在向服务器查询资料的玩家名；查询结束后清空。 */
    private String pendingProfile;

    public LeaderboardScreen(class_437 parent) {
        super(parent, ScreenTexts.LEADERBOARD_TITLE.text());
    }

    @Override
    public void method_25393() {
        // Sends the request here rather than in method_25426, so it still goes out if the
        // connection comes up after the screen opens.
        super.method_25393();
        NetManager net = NetManager.get();
        if (!requested && net.isOnline()) {
            requested = true;
            net.requestLeaderboard();
        }
        NetManager.PlayerLookup lk = net.lastLookup();
        // The lookup must match the clicked name and be finished; a lookup for any other name is
        // left alone.
        if (pendingProfile != null && lk != null && pendingProfile.equals(lk.query) && !lk.pending) {
            pendingProfile = null;
            // Clearing the lookup stops the same result from being handled twice. If the player is
            // not found, pendingProfile is simply dropped and no screen opens.
            net.clearLookup();
            if (lk.found) {
                UUID id = SkinManager.parseUuid(lk.uuid);
                if (id == null) {
                    // Fallback when the lookup's uuid does not parse: a name-based UUID from the
                    // nick's bytes, so the same nick always maps to the same id.
                    id = UUID.nameUUIDFromBytes(String.valueOf(lk.nick).getBytes());
                }
                openScreen(new ProfileScreen(this, new ProfileScreen.ProfileTarget(lk.nick, id, lk.score, lk.history)));
            }
        }
    }

    @Override
    public void method_25420(class_4587 matrices) {
        drawCoverBackground(BACKGROUND_BLUR, BG_W, BG_H);
        // Draws a translucent dark tint (alpha 0x66) over the cover image so the list text stands
        // out.
        method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0x66201008);
    }

    private int rowsPerPage() { return ROWS_PER_PAGE; }

    /** 全屏大列表：行高按可用高度均分。 */
    private int rowH() {
        // Example: height 240 gives avail 240-42-18-32 = 148 and fit 148/16 = 9, which meets
        // ROW_H_MIN, so rows are 9 px. Height 480 gives fit 24, capped to 20. Height 200 gives fit
        // 6, raised to the floor of 7.
        int avail = this.field_22790 - LIST_TOP - HEAD_H - BOTTOM_RESERVE;
        int fit = avail / rowsPerPage();
        return fit >= ROW_H_MIN
                ? Math.min(ROW_H_MAX, fit)
                : Math.max(7, fit);
    }
    /**
     * Face and rank icon are 3 px shorter than the row, kept between 7 and their maximums: a 20 px
     * row gives 13 and 12, a 9 px row gives 7.
     */
    private int faceSize() { return Math.max(7, Math.min(FACE_MAX, rowH() - 3)); }
    private int rankIconSize() { return Math.max(7, Math.min(RANK_ICON_MAX, rowH() - 3)); }

    private int pageCount() {
        // Rounds up and never returns less than 1, so an empty board still shows page 1 of 1. For
        // example, 30 entries give (30+15)/16 = 2 pages.
        return Math.max(1, (entries().size() + rowsPerPage() - 1) / rowsPerPage());
    }

    private int pagerY() { return this.field_22790 - MARGIN - PAGE_BTN; }
    private int nextPageX() { return this.field_22789 - MARGIN - PAGE_BTN; }
    /**
     * Laid out from the right edge. At width 320: next at 294, prev at 294-5-82-5-14 = 188,
     * leaving an 82 px gap between them for the page label.
     */
    private int prevPageX() { return nextPageX() - 5 - PAGE_TEXT_W - 5 - PAGE_BTN; }
    /** 返回按钮：位于翻页按钮左侧。 */
    private int backX() { return prevPageX() - 10 - BACK_W; }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Each init goes back to the first page.
        page = 0;
        rebuildButtons();
    }

    private void rebuildButtons() {
        // Clears both lists before adding, so repeated init calls do not stack duplicate buttons.
        // The order back, prev, next is relied on by updatePagerState.
        this.field_22791.clear();
        this.field_22786.clear();
        int y = pagerY();
        this.method_25411(new SyveVelButton(backX(), y, BACK_W, BACK_H, ScreenTexts.BACK.text(), b -> openScreen(getParent())));
        this.method_25411(new SyveVelButton(prevPageX(), y, PAGE_BTN, PAGE_BTN, new class_2585("<"), b -> turnPage(-1)));
        this.method_25411(new SyveVelButton(nextPageX(), y, PAGE_BTN, PAGE_BTN, new class_2585(">"), b -> turnPage(1)));
    }

    private void turnPage(int delta) {
        int next = page + delta;
        // Out-of-range turns are ignored, so the page stays within 0..pageCount()-1.
        if (next < 0 || next >= pageCount()) return;
        page = next;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Buttons get the click first; only a left click (button 0) that no button took reaches
        // the rows.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        for (int[] box : hitBoxes) {
            if (mouseX >= box[0] && mouseX <= box[2] && mouseY >= box[1] && mouseY <= box[3]) {
                int index = box[4];
                List<Entry> all = entries();
                // Checks the index against a fresh entry list, because the leaderboard may have
                // changed since the box was recorded.
                if (index >= 0 && index < all.size()) {
                    Entry e = all.get(index);
                    pendingProfile = e.name;
                    NetManager.get().queryPlayer(e.name);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        List<Entry> all = entries();
        int perPage = rowsPerPage();
        int pages = pageCount();
        // Pulls the page back if the entry count shrank below the current page.
        if (page >= pages) page = pages - 1;

        int listX = MARGIN;
        // Column offsets are fractions of this width. At listW 296, tier sits at 44, score at 133
        // and player at 183.
        int listW = this.field_22789 - MARGIN * 2;
        drawHead(matrices, listX, listW);

        hitBoxes.clear();
        int from = page * perPage;
        int to = Math.min(all.size(), from + perPage);
        int rowH = rowH();
        for (int i = from; i < to; i++) {
            int row = i - from;
            int y = LIST_TOP + HEAD_H + row * rowH;
            boolean hovered = mouseX >= listX && mouseX <= listX + listW
                    && mouseY >= y && mouseY <= y + rowH - 1;
            drawRow(matrices, all.get(i), i + 1, listX, listW, y, hovered);
            // Only the hovered row is recorded; its box uses i, the index into the full entry
            // list, not the row on the page.
            if (hovered) hitBoxes.add(new int[] { listX, y, listX + listW, y + rowH - 1, i });
        }

        // True exactly when the list is empty, since page is clamped and pageCount is at least 1.
        if (from >= all.size()) {
            drawCentered(matrices, ModI18n.translate(ScreenTexts.LEADERBOARD_EMPTY.getTextKey()),
                    this.field_22789 / 2, LIST_TOP + HEAD_H + 10, 0xFF9A9A9A, 0.9f);
        }

        drawPager(matrices, pages);

        if (pendingProfile != null) {
            drawCentered(matrices,
                    ClientTexts.t("正在查询 " + pendingProfile + " \u2026", "Looking up " + pendingProfile + " \u2026"),
                    this.field_22789 / 2, pagerY() - 12, 0xFFFFD866, 0.95f);
        }
    }

    private void drawHead(class_4587 matrices, int listX, int listW) {
        int y = LIST_TOP + 5;
        int color = 0xFFB0B0B0;
        int rankX = listX + COL_RANK;
        int rankR = rankX + COL_RANK_W;
        String rankLabel = ModI18n.translate(ScreenTexts.LEADERBOARD_COL_RANK.getTextKey());
        // The header label is right-aligned to the same edge as the rank numbers in drawRow.
        drawScaledAt(matrices, rankLabel, rankR - textW(rankLabel, 0.9f), y, color, 0.9f);
        drawScaledAt(matrices, ModI18n.translate(ScreenTexts.LEADERBOARD_COL_TIER.getTextKey()), listX + colTier(listW), y, color, 0.9f);
        drawScaledAt(matrices, ModI18n.translate(ScreenTexts.LEADERBOARD_COL_SCORE.getTextKey()), listX + colScore(listW), y, color, 0.9f);
        drawScaledAt(matrices, ModI18n.translate(ScreenTexts.LEADERBOARD_COL_PLAYER.getTextKey()), listX + colPlayer(listW), y, color, 0.9f);
        method_25294(matrices, listX, LIST_TOP + HEAD_H - 1, listX + listW, LIST_TOP + HEAD_H, 0x55FFFFFF);
    }

    private void drawRow(class_4587 matrices, Entry e, int rank, int listX, int listW, int y, boolean hovered) {
        int h = rowH();
        int centerY = y + h / 2;
        if (hovered) {
            setTooltipFromList(Collections.singletonList(new class_2585("单击以查看玩家详情")));
        }
        // Moves the text 4 px above the row centre so it lines up with the icons centred on
        // centerY.
        int textY = centerY - 4;
        int rankIcon = rankIconSize();
        int face = faceSize();
        // Text scales with the row height: a 9 px row gives 0.5625, raised to 0.7; rows of 16 px
        // or more use 1.0.
        float scale = Math.max(0.7f, Math.min(1.0f, h / 16.0f));

        // 排名序号
        String rankText = String.valueOf(rank);
        int rankR = listX + COL_RANK + COL_RANK_W;
        drawScaledAt(matrices, rankText, rankR - textW(rankText, scale), textY,
                rank <= 3 ? 0xFFD866 : 0xFFFFFF, scale);

        // 段位
        Rank r = Rank.of(e.score);
        int tierX = listX + colTier(listW);
        drawRankIcon(matrices, r, tierX, centerY - rankIcon / 2);
        drawScaledAt(matrices, Rank.shortFormat(e.score), tierX + rankIcon + 5, textY, r.color, scale * 0.95f);

        // 排名分
        drawScaledAt(matrices, String.valueOf(e.score), listX + colScore(listW), textY, r.color, scale);

        // 玩家（分列：内嵌皮肤 + 玩家名）
        int faceX = listX + colPlayer(listW);
        SkinManager.drawFace(matrices, e.uuid, faceX, centerY - face / 2, face);
        drawScaledAt(matrices, e.name, faceX + face + 7, textY, 0xFFFFFF, scale * 0.95f);
    }

    private void drawPager(class_4587 matrices, int pages) {
        // Updates the buttons' enabled state here, so it follows page changes and clamps made
        // during this render.
        updatePagerState();
        String text = ModI18n.translate(ScreenTexts.LEADERBOARD_PAGE.getTextKey(), page + 1, pages);
        drawCentered(matrices, text, prevPageX() + PAGE_BTN + 5 + PAGE_TEXT_W / 2, pagerY() + 4, 0xFFFFFF, 0.85f);
    }

    private void updatePagerState() {
        // Skips the update until rebuildButtons has added all three buttons. Indices 1 and 2 are
        // prev and next, in the order they were added.
        if (this.field_22791.size() < 3) return;
        int pages = pageCount();
        this.field_22791.get(1).field_22763 = page > 0;
        this.field_22791.get(2).field_22763 = page < pages - 1;
    }

    /** 段位图标：assets/syvevel/textures/gui/rank/*.png，资源不存在时不绘制。 */
    private void drawRankIcon(class_4587 matrices, Rank rank, int x, int y) {
        class_2960 tex = new class_2960("syvevel", "textures/gui/rank/" + rank.englishName().toLowerCase(Locale.ROOT) + ".png");
        // Checks that the texture exists before binding it.
        if (!this.field_22787.method_1478().method_18234(tex)) return;
        int size = rankIconSize();
        // Resets the tint to opaque white and turns on blending for the icon's alpha.
        RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableBlend();
        this.field_22787.method_1531().method_22813(tex);
        method_25290(matrices, x, y, 0.0f, 0.0f, size, size, size, size);
        RenderSystem.disableBlend();
    }

    // ---- 数据：服务器排行榜 ----
    private static final class Entry {
        /**
         * Server entries always carry a null history; ProfileScreen gets its history from the
         * lookup instead.
         */
        final String name; final UUID uuid; final int score; final List<PlayerStats.MatchRecord> history;
        Entry(String name, UUID uuid, int score, List<PlayerStats.MatchRecord> history) {
            this.name = name; this.uuid = uuid; this.score = score; this.history = history;
        }
    }

    private static final String[] NAMES = {
            "星野", "落雨", "Enzu", "北岸", "Clockwork", "凛冬", "折光", "Radish",
            "长夜", "半盏", "Void", "青柠", "拾光", "Nimbus", "归墟", "Mocha",
            "逐月", "烬灰", "Echo", "白露", "远山", "Quartz", "浮生", "橘子汽水",
            "残星", "Aurora", "溪云", "Pico", "苍梧", "雾岛"
    };
    private static final int[] SCORES = {
            2198, 2140, 2054, 1988, 1932, 1888, 1841, 1760, 1702, 1655,
            1601, 1568, 1520, 1488, 1442, 1395, 1350, 1302, 1288, 1244,
            1201, 1160, 1122, 1088, 1045, 1002, 948, 861, 712, 486
    };

    /**
     * Rebuilt from NetManager on every call, so paging, clicks and rendering always see the latest
     * board; a null board gives an empty list.
     */
    private static List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        List<NetManager.LeaderboardEntry> cloud = NetManager.get().leaderboard();
        if (cloud == null) return out;
        for (NetManager.LeaderboardEntry e : cloud) {
            UUID id = SkinManager.parseUuid(e.uuid);
            if (id == null) {
                // Same name-based fallback id as for lookups, so a row and its profile get the
                // same id when the uuid is missing.
                id = UUID.nameUUIDFromBytes(String.valueOf(e.nick).getBytes());
            }
            out.add(new Entry(e.nick, id, e.score, null));
        }
        return out;
    }

    /** 按序号生成模拟对局历史。 */
    private static List<PlayerStats.MatchRecord> mockHistory(int index) {
        // Builds two records for even index and three for odd. Example for index 1: i = 0 gives
        // (1+0)%3 = 1, so a win with 15 cells done and time (120+7+0)*1000 ms. i = 2 gives 3%3 =
        // 0, so a loss with 8+3%6 = 11 cells done.
        List<PlayerStats.MatchRecord> list = new ArrayList<>();
        int count = 2 + index % 2;
        for (int i = 0; i < count; i++) {
            PlayerStats.MatchRecord r = new PlayerStats.MatchRecord();
            r.ranked = true;
            r.won = (index + i) % 3 != 0;
            r.timeMs = (120 + index * 7L + i * 43L) * 1000L;
            r.cellsDone = r.won ? 15 : 8 + (index + i) % 6;
            r.oppCellsDone = r.won ? 8 + (index + i) % 6 : 15;
            r.myMask = r.won ? 0x7FFF : 0x0FFF;
            r.oppMask = r.won ? 0x0FFF : 0x7FFF;
            r.myScore = 1000 + index * 12;
            // The opponent is always 16 below, and the change is +16 or -16 depending on the
            // result.
            r.oppScore = r.myScore - 16;
            r.myDelta = r.won ? 16 : -16;
            // The opponent is picked from NAMES at a wrapped index, so it never runs out of range.
            r.oppName = NAMES[(index + i + 1) % NAMES.length];
            r.seedLine = "1001373331008381785:-2519112756341167272:-274173745032335093";
            list.add(r);
        }
        return list;
    }

    // ---- 绘制辅助（缩放避免巨大字号） ----
    private static final int PAGE_TEXT_W = 82;
    private static final int BACK_W = 58;
    private static final int BACK_H = 14;
    private static final int PAGE_BTN = 14;

    private int textW(String s, float scale) {
        // Text width in screen pixels after scaling; null counts as zero width.
        return s == null ? 0 : (int) (this.field_22793.method_1727(s) * scale);
    }

    private void drawCentered(class_4587 matrices, String text, int centerX, int y, int color, float scale) {
        int w = textW(text, scale);
        drawScaledAt(matrices, text, centerX - w / 2, y, color, scale);
    }

    private void drawScaledAt(class_4587 matrices, String text, int x, int y, int color, float scale) {
        if (text == null || text.isEmpty()) return;
        // Pushes, moves to (x, y), then scales, so the scale shrinks the glyphs without moving
        // where they start. The pop restores the matrix for later draws.
        matrices.method_22903();
        matrices.method_22904(x, y, 0.0D);
        matrices.method_22905(scale, scale, 1.0f);
        this.field_22793.method_1720(matrices, text, 0.0f, 0.0f, color);
        matrices.method_22909();
    }
}
