package com.syvevel.client.gui.screen;

import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.Rank;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Rank detail / score rules. Lists every rank and its sub-tiers (Zenith has none) with the
 * rating range they cover, built from {@link com.syvevel.client.domain.Rank}, and marks the
 * player's current sub-tier. The rows are precomputed at {@code init}.
 */
public class RankDetailScreen extends BaseScreen {

    private static final class_2960 BACKGROUND_BLUR = new class_2960("syvevel", "textures/gui/home_background_blur.png");
    private static final float BG_W = 1920f;
    private static final float BG_H = 1080f;

    private static final int ROW_H = 13;
    /** Rank-icon size in the rank column, drawn square. */
    private static final int RANK_ICON = 11;
    private static final int ICON_GAP = 4;        // icon → name gap
    /** Width of the "当前" tag column left of the icon. */
    private static final int TAG_W = 44;
    private static final int BACK_W = 78;
    private static final int BACK_H = 16;
    private static final int MARGIN = 26;

    /** Each: {name label, range label, color argb, isCurrent (1/0), icon name (rank's English name lowercased)}. */
    private final List<String[]> rows = new ArrayList<>();

    public RankDetailScreen(class_437 parent) {
        super(parent, ScreenTexts.RANK_DETAIL_TITLE.text());
    }

    @Override
    public void method_25420(class_4587 matrices) {
        // Blurred cover background with a dark tint on top.
        drawCoverBackground(BACKGROUND_BLUR, BG_W, BG_H);
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x5A201008);   // 页面底层暗罩（alpha≈90/255）
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // init runs again on every resize, so the rows are rebuilt rather than appended a second
        // time.
        rows.clear();
        int score = PlayerStats.get().score;   // local player's current score
        for (Rank r : Rank.values()) {
            for (int t = 1; t <= r.tierCount(); t++) {
                String label = r.displayName() + (r == Rank.ZENITH ? "" : " " + r.tierLabel(t));
                int lo = r.tierMin(t);
                int hi = r.tierMax(t);
                // Integer.MAX_VALUE marks an open top, shown as "lo +".
                String range = (hi == Integer.MAX_VALUE) ? lo + " +" : lo + " - " + hi;
                // The rank must match the score's rank. Inside Zenith every row of that rank
                // counts; otherwise the sub-tier must also equal t.
                boolean current = (r == Rank.of(score)) && (r == Rank.ZENITH || r.subTier(score) == t);
                // The colour is stored as String.valueOf(int) and may be negative. It is parsed
                // back in renderContent.
                rows.add(new String[] { label, range, String.valueOf(r.color), current ? "1" : "0", r.englishName().toLowerCase(Locale.ROOT) });
            }
        }
        method_25411(new SyveVelButton(field_22789 - MARGIN - BACK_W, field_22790 - MARGIN - BACK_H, BACK_W, BACK_H,
            ScreenTexts.BACK.text(), b -> openScreen(getParent())));
    }

    private String ruleText() {
        int top = Rank.ZENITH.min;
        return ClientTexts.t("每 100 分提升一个小段位；" + top + " 分及以上进入苍穹，不再细分",
            "+100 rating per sub-tier; " + top + "+ enters Zenith, no sub-tiers");
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float partialTick) {
        int centerX = field_22789 / 2;
        drawCentered(matrices, ruleText(), centerX, 34, 0xFF999999, 0.85f);

        // The table is at most 360 wide; the rank icon and the "当前" tag sit in
        // fixed columns to its left.
        int tableW = Math.min(360, field_22789 - 80);
        int left = centerX - tableW / 2;
        int y = 56;
        for (String[] row : rows) {
            // Long.parseLong accepts the signed decimal, and the int cast restores the same ARGB
            // bits.
            int color = (int) Long.parseLong(row[2]);
            boolean current = "1".equals(row[3]);
            // Columns run leftward from the table edge. With left = 100: iconX = 85, tagRight =
            // 79, rowLeft = 35.
            int iconX = left - ICON_GAP - RANK_ICON;
            int tagRight = iconX - 6;
            int rowLeft = tagRight - TAG_W;

            // The highlight spans from the tag column to 8 px past the table's right edge.
            if (current) method_25294(matrices, rowLeft, y - 2, left + tableW + 8, y + ROW_H - 2, 0x33FFFFFF);
            drawRankIcon(matrices, row[4], iconX, y - 1);
            drawScaledAt(matrices, row[0], left, y, color, 0.9f);
            // The measured width is scaled by the same 0.9 used for drawing, so the range ends
            // flush with the table's right edge.
            int rangeW = (int) (field_22793.method_1727(row[1]) * 0.9f);
            drawScaledAt(matrices, row[1], left + tableW - rangeW, y, current ? 0xFFFFFFFF : 0xFFBBBBBB, 0.9f);
            if (current) {
                String tag = ModI18n.translate(ScreenTexts.RANK_DETAIL_CURRENT.getTextKey());
                int tagW = (int) (field_22793.method_1727(tag) * 0.75f);
                drawScaledAt(matrices, tag, tagRight - tagW, y + 1, 0xFFFFD866, 0.75f);
            }
            y += ROW_H;
        }
    }

    /** Draw a rank's own icon square (from {@code textures/gui/rank/<name>.png}) at (x, y), 1:1. */
    private void drawRankIcon(class_4587 matrices, String name, int x, int y) {
        class_2960 tex = new class_2960("syvevel", "textures/gui/rank/" + name + ".png");
        // If the texture is not present the icon is skipped, and the row still shows its name and
        // range.
        if (!field_22787.method_1478().method_18234(tex)) return;   // no icon → just the name
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        field_22787.method_1531().method_22813(tex);
        method_25290(matrices, x, y, 0f, 0f, RANK_ICON, RANK_ICON, RANK_ICON, RANK_ICON);   // square, 1:1
        RenderSystem.disableBlend();
    }

    private void drawScaledAt(class_4587 matrices, String text, int x, int y, int color, float scale) {
        if (text == null || text.isEmpty()) return;
        matrices.method_22903();
        matrices.method_22904(x, y, 0);
        matrices.method_22905(scale, scale, 1f);
        field_22793.method_1720(matrices, text, 0, 0, color);
        matrices.method_22909();
    }

    private void drawCentered(class_4587 matrices, String text, int centerX, int y, int color, float scale) {
        // The width is scaled before halving so that scaled text centres on centerX.
        int w = (int) (field_22793.method_1727(text) * scale);
        drawScaledAt(matrices, text, centerX - w / 2, y, color, scale);
    }
}
