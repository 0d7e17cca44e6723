/*
 * Builds and draws a statistics screen for one player's ranked matches. On each init, compute
 * keeps only the ranked records, sorts them newest first and turns the totals into string tiles:
 * five go into headline and four two-tile groups go into panels. renderContent then draws the
 * header, lays the band and a two-by-two grid of panels into the space left by the window height,
 * and draws a hint line below them. The tile lists are rebuilt on every init, so rendering shows
 * data only after an init has run. With no ranked records both lists stay empty and only an
 * empty-state message is drawn.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.Rank;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.util.ClientUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class MatchDataScreen extends BaseScreen {

    private static final class_2960 BACKGROUND_BLUR =
            new class_2960("syvevel", "textures/gui/home_background_blur.png");
    /**
     * Source pixel size of the background texture, passed to drawCoverBackground together with the
     * texture id.
     */
    private static final float BG_W = 1920f;
    private static final float BG_H = 1080f;

    private static final int HEAD_SIZE = 22;
    private static final int TOP_HEAD_Y = 30;
    private static final int RANK_ICON = 11;
    private static final int RANK_ICON_GAP = 3;
    private static final float NAME_SCALE = 1.3f;
    private static final float RANK_SCALE = 1.1f;

    private static final int PANEL_MARGIN = 12;
    private static final int PANEL_GAP = 6;
    private static final int TILE_MAX_HEAD = 58;
    private static final int TILE_MAX_SUB = 86;
    private static final float BAND_RATIO = 0.32f;
    private static final float HINT_SCALE = 0.65f;

    private static final int COL_LABEL = 0xFFB0B0B0;
    private static final int COL_HINT = 0xFF8E8E8E;
    private static final int COL_VALUE = 0xFFFFFFFF;
    private static final int COL_NA = 0xFF8A8A8A;
    private static final int COL_WIN = 0xFF55FF55;
    private static final int COL_LOSE = 0xFFFF7070;
    private static final int COL_ACCENT = 0xFFFFD866;
    /**
     * Panel fill and edge use low alpha (0x66, 0x2E), so the blurred background stays visible
     * through the panels.
     */
    private static final int COL_PANEL_BG = 0x66101014;
    private static final int COL_PANEL_EDGE = 0x2EFFFFFF;

    private static final int BACK_W = 78;
    private static final int BACK_H = 16;
    private static final int MARGIN = 26;

    private final String playerName;
    private final UUID playerUuid;
    private final int playerScore;
    private final List<PlayerStats.MatchRecord> records;

    // 모든 타일이 같은 크기로 균등 분할된다.
    private final List<String[]> headline = new ArrayList<>();
    /**
     * Each entry is one sub-panel of tiles; compute adds four, and renderContent puts indexes 0
     * and 1 in the top row and 2 and 3 in the bottom row.
     */
    private final List<List<String[]>> panels = new ArrayList<>();

    public MatchDataScreen(class_437 parent, String playerName, UUID uuid,
                           int score, List<PlayerStats.MatchRecord> records) {
        super(parent, ScreenTexts.MATCH_DATA_TITLE.text());
        // A null name becomes empty and a null list becomes an empty list, so width measurement
        // and the record loops need no null checks; the uuid is kept as given.
        this.playerName = playerName != null ? playerName : "";
        this.playerUuid = uuid;
        this.playerScore = score;
        this.records = records != null ? records : Collections.emptyList();
    }

    @Override
    public void method_25420(class_4587 matrices) {
        drawCoverBackground(BACKGROUND_BLUR, BG_W, BG_H);
        // A translucent dark tint over the whole screen darkens the cover image behind the panels.
        method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0x5A201008);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Clearing before compute keeps a repeated init from appending a second copy of every
        // tile.
        this.headline.clear();
        this.panels.clear();
        compute();

        // The back button sits MARGIN from the bottom-right corner; renderContent ends its panel
        // area above this button's height.
        this.method_25411(new SyveVelButton(this.field_22789 - MARGIN - BACK_W, this.field_22790 - MARGIN - BACK_H,
                BACK_W, BACK_H, ScreenTexts.BACK.text(), b -> openScreen(this.getParent())));
    }

    // ── 데이터 ────────────────────────────────────────────────────────

    private List<PlayerStats.MatchRecord> rankedRecords() {
        List<PlayerStats.MatchRecord> list = new ArrayList<PlayerStats.MatchRecord>();
        for (PlayerStats.MatchRecord r : this.records) {
            // Null entries and unranked matches are dropped here, so every total below covers
            // ranked matches only.
            if (r != null && r.ranked) {
                list.add(r);
            }
        }
        // Descending by at puts the newest match at index 0, and the current-streak loop below
        // depends on that order.
        list.sort((a, b) -> Long.compare(b.at, a.at));
        return list;
    }

    private void compute() {
        List<PlayerStats.MatchRecord> list = rankedRecords();
        if (list.isEmpty()) {
            return;
        }

        int matches = list.size();
        int wins = 0;
        int forfeits = 0;
        int finished = 0;
        long sumMs = 0L;
        // A value of -1 marks "nothing seen yet" for the best time and the high and low scores.
        long bestWinMs = -1L;
        int cellsSum = 0;
        int cellsCount = 0;
        long beatenScoreSum = 0L;
        int beatenCount = 0;
        int scoreHigh = -1;
        int scoreLow = -1;
        int run = 0;
        int bestRun = 0;
        int streakNow = 0;
        // Counts wins from the newest match until the first non-win; for newest-first W, L, W, W,
        // W this gives 1, while the loop below finds a best run of 3.
        for (PlayerStats.MatchRecord r : list) {
            if (r.won) {
                streakNow++;
            } else {
                break;
            }
        }

        for (PlayerStats.MatchRecord r : list) {
            if (r.abandoned) {
                forfeits++;
            }
            // Only positive scores count, so if none is positive scoreHigh stays -1 and both score
            // tiles show the no-data text.
            if (r.myScore > 0) {
                if (scoreHigh < 0 || r.myScore > scoreHigh) {
                    scoreHigh = r.myScore;
                }
                if (scoreLow < 0 || r.myScore < scoreLow) {
                    scoreLow = r.myScore;
                }
            }
            if (r.won) {
                wins++;
                run++;
                if (run > bestRun) {
                    bestRun = run;
                }
                // The opponent average uses only wins that were not abandoned and have a positive
                // opponent score.
                if (!r.abandoned && r.oppScore > 0) {
                    beatenScoreSum += r.oppScore;
                    beatenCount++;
                }
                // The fastest win skips abandoned matches and non-positive times, so a forfeit win
                // cannot set the record.
                if (!r.abandoned && r.timeMs > 0 && (bestWinMs < 0 || r.timeMs < bestWinMs)) {
                    bestWinMs = r.timeMs;
                }
            } else {
                run = 0;
            }
            // Average time and cells cover every non-abandoned match, won or lost, with each
            // counted only when positive.
            if (!r.abandoned) {
                if (r.timeMs > 0) {
                    finished++;
                    sumMs += r.timeMs;
                }
                if (r.cellsDone > 0) {
                    cellsSum += r.cellsDone;
                    cellsCount++;
                }
            }
        }

        String na = ModI18n.translate(ScreenTexts.PROFILE_NO_DATA.getTextKey());
        // Losses are every non-won record, forfeits included.
        int losses = matches - wins;

        // 1. 요약 밴드 — 매치 / 승 / 패 / 승률 / 기권률
        int forfeitPct = forfeits * 100 / matches;
        this.headline.add(tile(ScreenTexts.PROFILE_MATCHES, String.valueOf(matches), COL_VALUE));
        this.headline.add(tile(ScreenTexts.PROFILE_WINS, String.valueOf(wins), COL_WIN));
        this.headline.add(tile(ScreenTexts.PROFILE_STAT_LOSSES, String.valueOf(losses), COL_LOSE));
        // Win rate truncates the same way: 2 wins in 3 matches shows "66%".
        this.headline.add(tile(ScreenTexts.PROFILE_WIN_RATE, (wins * 100 / matches) + "%", COL_ACCENT));
        this.headline.add(tile(ScreenTexts.PROFILE_STAT_FORFEIT, forfeitPct + "%",
                forfeits > 0 ? COL_LOSE : COL_VALUE));

        // 2. 연승 — 현재 연승 / 최고 연승
        this.panels.add(group(
                tile(ScreenTexts.PROFILE_STREAK_NOW, String.valueOf(streakNow),
                        streakNow > 0 ? COL_WIN : COL_VALUE),
                tile(ScreenTexts.PROFILE_STREAK, String.valueOf(bestRun), COL_WIN)));

        // 3. 기록 — 최고 점수 / 최저 점수
        this.panels.add(group(
                tile(ScreenTexts.PROFILE_STAT_SCORE_HIGH, scoreHigh > 0 ? String.valueOf(scoreHigh) : na,
                        scoreHigh > 0 ? Rank.colorOf(scoreHigh) : COL_NA),
                tile(ScreenTexts.PROFILE_STAT_SCORE_LOW, scoreLow > 0 ? String.valueOf(scoreLow) : na,
                        scoreLow > 0 ? Rank.colorOf(scoreLow) : COL_NA)));

        // 4. 시간 — 평균 클리어 시간 / 최단 클리어
        this.panels.add(group(
                tile(ScreenTexts.PROFILE_STAT_AVG_TIME, finished > 0 ? ClientUtils.formatTime(sumMs / finished) : na,
                        finished > 0 ? COL_VALUE : COL_NA),
                tile(ScreenTexts.PROFILE_STAT_BEST, bestWinMs > 0 ? ClientUtils.formatTime(bestWinMs) : na,
                        bestWinMs > 0 ? COL_VALUE : COL_NA)));

        // 5. 경기력 — 평균 깬 칸 / 만난 상대 점수 평균
        String cellsVal = na;
        if (cellsCount > 0) {
            // Locale.ROOT keeps a dot decimal separator; 7 cells over 2 matches gives "3.5".
            cellsVal = String.format(Locale.ROOT, "%.1f", (double) cellsSum / cellsCount);
        }
        String foeVal = na;
        int foeCol = COL_NA;
        if (beatenCount > 0) {
            // Long division truncates before the cast; for example, scores 1500 and 1601 average
            // to 1550.
            int avgFoe = (int) (beatenScoreSum / beatenCount);
            foeVal = String.valueOf(avgFoe);
            foeCol = Rank.colorOf(avgFoe);
        }
        this.panels.add(group(
                tile(ScreenTexts.PROFILE_STAT_CELLS, cellsVal, cellsCount > 0 ? COL_VALUE : COL_NA),
                tile(ScreenTexts.PROFILE_STAT_QUALITY, foeVal, foeCol)));
    }

    /** 타일 한 칸: [라벨, 값, 색(ARGB 문자열)]. */
    private String[] tile(ScreenTexts label, String value, int color) {
        // The color is stored as a decimal string of the signed int, so 0xFFFFFFFF becomes "-1";
        // drawTiles parses it back with Long.parseLong and casts it to int.
        return new String[]{ModI18n.translate(label.getTextKey()), value, String.valueOf(color)};
    }

    private List<String[]> group(String[]... tiles) {
        // Copies the varargs into a new list so each panel has its own list.
        List<String[]> g = new ArrayList<String[]>();
        for (String[] t : tiles) {
            g.add(t);
        }
        return g;
    }

    // ── 렌더 ──────────────────────────────────────────────────────────

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        int centerX = this.field_22789 / 2;

        int headBottom = drawHeader(matrices, centerX);

        // Both lists are empty only when compute found no ranked records, so only the empty-state
        // message is drawn.
        if (this.headline.isEmpty() && this.panels.isEmpty()) {
            drawCentered(matrices, ModI18n.translate(ScreenTexts.MATCH_DATA_EMPTY.getTextKey()), centerX, headBottom + 24, COL_NA, 0.9f);
            return;
        }

        // 패널 영역(헤더 아래 ~ 안내문 위).
        int panelX = PANEL_MARGIN;
        int panelW = this.field_22789 - PANEL_MARGIN * 2;
        // Two columns share the width; at width 400, panelW is 376, subW 185 and rightX 12 + 185 +
        // 6 = 203.
        int subW = (panelW - PANEL_GAP) / 2;
        int rightX = panelX + subW + PANEL_GAP;

        int areaTop = headBottom + 6;
        int areaBottom = this.field_22790 - MARGIN - BACK_H - 4;
        // At least 56 pixels are kept even when the window is too short for the real gap.
        int avail = Math.max(56, areaBottom - areaTop);

        // 안내문 한 줄(작은 회색)은 떼어 두고, 남은 높이를 3행으로 분할한다.
        // 안내문 크기 = HINT_SCALE(고정).
        int hintH = Math.max(7, avail / 15);
        // Example with avail 340: hintH 22, gap 10, rowsTotal 298, bandH 95 (298 × 0.32
        // truncated), sub1H 101 and sub2H 102. sub2H takes the rounding remainder so the rows fill
        // rowsTotal.
        int gap = Math.max(3, avail / 34);
        int rowsTotal = avail - hintH - gap * 2;
        int bandH = Math.max(22, (int) (rowsTotal * BAND_RATIO));
        int sub1H = Math.max(18, (rowsTotal - bandH) / 2);
        int sub2H = Math.max(18, rowsTotal - bandH - sub1H);

        int y = areaTop;
        drawPanel(matrices, panelX, y, panelW, bandH);
        drawTiles(matrices, panelX, y, panelW, bandH, this.headline, TILE_MAX_HEAD);
        y += bandH + gap;

        for (int i = 0; i < this.panels.size(); i++) {
            // Index parity picks the column and indexes 0 to 1 form the top row; any index past 3
            // would land in the bottom row.
            boolean firstRow = i < 2;
            int px = (i % 2 == 0) ? panelX : rightX;
            int py = firstRow ? y : (y + sub1H + gap);
            int ph = firstRow ? sub1H : sub2H;
            drawPanel(matrices, px, py, subW, ph);
            drawTiles(matrices, px, py, subW, ph, this.panels.get(i), TILE_MAX_SUB);
        }

        // The hint takes the hintH slice at the bottom of the area, below both panel rows.
        drawCentered(matrices, ModI18n.translate(ScreenTexts.MATCH_DATA_HINT.getTextKey()), centerX,
                areaTop + avail - hintH + 1, COL_HINT, HINT_SCALE);
    }

    private void drawPanel(class_4587 matrices, int x, int y, int w, int h) {
        method_25294(matrices, x, y, x + w, y + h, COL_PANEL_BG);
        drawBorder(matrices, x, y, w, h, COL_PANEL_EDGE);
    }

    /** 한 영역에 타일들을 균등 분할·중앙 정렬해 등가 분포(슬롯은 maxTile로 제한). */
    private void drawTiles(class_4587 matrices, int x, int y, int w, int h, List<String[]> tiles, int maxTile) {
        // With n at least 1, w / n is never a division by zero.
        int n = Math.max(1, tiles.size());
        // Tiles are capped at maxTile and centred as a group; at w 185 with two tiles and a cap of
        // 86, the group is 172 wide and starts 6 pixels in.
        int tileW = Math.min(maxTile, w / n);
        int clusterW = tileW * n;
        int startX = x + (w - clusterW) / 2;
        // 가독성 하한(값 0.9 / 라벨 0.5).
        float valueScale = clamp(h / 25f, 0.9f, 1.8f);
        float labelScale = clamp(h / 52f, 0.5f, 0.9f);

        for (int i = 0; i < n; i++) {
            String[] t = tiles.get(i);
            int cx = startX + i * tileW + tileW / 2;
            // The label sits about a fifth of the way down and the value near the middle, with
            // minimum offsets of 3 and 10 pixels for short panels.
            drawCentered(matrices, t[0], cx, y + Math.max(3, h / 5), COL_LABEL, labelScale);
            drawCentered(matrices, t[1], cx, y + Math.max(10, h / 2 - 1), (int) Long.parseLong(t[2]), valueScale);
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    // ── 헤더 ──────────────────────────────────────────────────────────

    /** 스킨 + 이름 + 마크 + 점수를 '한 덩어리'로 수평 중앙 정렬해 그린다. 헤더 하단 y 반환. */
    private int drawHeader(class_4587 matrices, int centerX) {
        String rankText = Rank.format(this.playerScore);
        // Widths are measured at the scale each text is drawn at; the wider of the name line and
        // the rank line sets the text column width.
        int nameW = (int) (this.field_22793.method_1727(this.playerName) * NAME_SCALE);
        int rankW = RANK_ICON + RANK_ICON_GAP + (int) (this.field_22793.method_1727(rankText) * RANK_SCALE);
        int textW = Math.max(nameW, rankW);
        int gap = 9;
        int totalW = HEAD_SIZE + gap + textW;

        // The head, the gap and the text column are centred as one block around centerX.
        int headX = centerX - totalW / 2;
        int headY = TOP_HEAD_Y;
        // A dark fill and a light border sit one pixel outside the face square to frame it.
        method_25294(matrices, headX - 1, headY - 1, headX + HEAD_SIZE + 1, headY + HEAD_SIZE + 1, 0x88000000);
        drawBorder(matrices, headX - 1, headY - 1, HEAD_SIZE + 2, HEAD_SIZE + 2, 0x99FFFFFF);
        SkinManager.drawFace(matrices, this.playerUuid, headX, headY, HEAD_SIZE);

        int textX = headX + HEAD_SIZE + gap;
        int centerY = headY + HEAD_SIZE / 2;
        drawScaledAt(matrices, this.playerName, textX, centerY - 8, 0xFFFFFF, NAME_SCALE);
        drawRankIcon(matrices, textX, centerY + 2);
        drawScaledAt(matrices, rankText, textX + RANK_ICON + RANK_ICON_GAP, centerY + 3,
                Rank.colorOf(this.playerScore), RANK_SCALE);
        return headY + HEAD_SIZE;
    }

    private void drawRankIcon(class_4587 matrices, int x, int y) {
        // Without a rank for the score no icon is drawn, but drawHeader still draws the rank text
        // beside the empty space.
        Rank rank = Rank.of(this.playerScore);
        if (rank == null) {
            return;
        }
        class_2960 tex = new class_2960("syvevel",
                "textures/gui/rank/" + rank.englishName().toLowerCase(Locale.ROOT) + ".png");
        // When this check on the texture id fails, the method returns early, so the rank shows as
        // text only.
        if (!this.field_22787.method_1478().method_18234(tex)) {
            return;
        }
        // The tint is reset to opaque white and blending is on while the icon is drawn, then
        // blending is turned off so later draws are not affected.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        this.field_22787.method_1531().method_22813(tex);
        method_25290(matrices, x, y, 0f, 0f, RANK_ICON, RANK_ICON, RANK_ICON, RANK_ICON);
        RenderSystem.disableBlend();
    }

    private void drawScaledAt(class_4587 matrices, String text, int x, int y, int color, float scale) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // The matrix state is saved, the origin is moved to x, y and scaled there so text grows
        // from its top-left corner, then the state is restored so the scale does not carry into
        // later draws.
        matrices.method_22903();
        matrices.method_22904(x, y, 0);
        matrices.method_22905(scale, scale, 1f);
        this.field_22793.method_1720(matrices, text, 0, 0, color);
        matrices.method_22909();
    }

    private void drawCentered(class_4587 matrices, String text, int centerX, int y, int color, float scale) {
        // The width is scaled by the same factor drawScaledAt uses, so the scaled text centres on
        // centerX.
        int w = (int) (this.field_22793.method_1727(text) * scale);
        drawScaledAt(matrices, text, centerX - w / 2, y, color, scale);
    }

    /** ARGB 1px 테두리. */
    private void drawBorder(class_4587 matrices, int x, int y, int w, int h, int color) {
        // Four one-pixel strips along the top, bottom, left and right edges, all inside the w × h
        // rectangle.
        method_25294(matrices, x, y, x + w, y + 1, color);
        method_25294(matrices, x, y + h - 1, x + w, y + h, color);
        method_25294(matrices, x, y, x + 1, y + h, color);
        method_25294(matrices, x + w - 1, y, x + w, y + h, color);
    }
}
