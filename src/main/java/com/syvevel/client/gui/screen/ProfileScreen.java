/*
 * Shows a player's profile from a ProfileTarget snapshot; nothing is fetched here. The filter
 * buttons choose which history records shown() returns. The stats block and the scrolling list are
 * both recomputed from shown() every frame, so switching the filter changes both. scroll is an
 * index into the filtered list and is reset on every filter change.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.config.ModI18n;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.Rank;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.widget.SyveVelButton;
import com.syvevel.client.util.ClientUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 玩家资料：头像、段位、战绩统计与对局历史（全部 / 排位 / 自定义筛选），
 * 可进入段位详情与对局数据。
 */
public class ProfileScreen extends BaseScreen {

    private static final class_2960 BACKGROUND_BLUR = new class_2960("syvevel", "textures/gui/home_background_blur.png");
    private static final int ROW_H = 12;
    private static final int LIST_TOP = 60;

    /** 资料页的目标玩家：名字、UUID、分数与对局历史（最新在前）。 */
    public static class ProfileTarget {
        public final String nick;
        public final UUID uuid;
        public final int score;
        public final List<PlayerStats.MatchRecord> history;

        public ProfileTarget(String nick, UUID uuid, int score, List<PlayerStats.MatchRecord> history) {
            this.nick = nick != null ? nick : "";
            this.uuid = uuid;
            this.score = score;
            this.history = history != null ? history : Collections.emptyList();
        }
    }

    private final ProfileTarget target;
    /** 历史筛选：0=全部 1=排位 2=自定义。 */
    private int filter = 0;
    /**
     * Index in shown() of the first history row drawn.
     */
    private int scroll = 0;
    private final SyveVelButton[] filters = new SyveVelButton[3];

    public ProfileScreen(class_437 parent, ProfileTarget target) {
        super(parent, ScreenTexts.PROFILE_TITLE.text());
        this.target = target;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        ScreenTexts[] f = { ScreenTexts.PROFILE_FILTER_ALL, ScreenTexts.PROFILE_FILTER_RANKED, ScreenTexts.PROFILE_FILTER_CUSTOM };
        int x = field_22789 / 2;
        for (int i = 0; i < f.length; i++) {
            final int v = i;
            filters[i] = new SyveVelButton(x + i * 64, 40, 60, 14, f[i].text(), b -> setFilter(v));
            method_25411(filters[i]);
        }
        // Reapplies the saved filter after the buttons are rebuilt, so the disabled state matches
        // it; this also resets scroll to 0.
        setFilter(filter);
        int y = field_22790 - 28;
        method_25411(new SyveVelButton(24, y, 100, 16, ScreenTexts.PROFILE_RANK_DETAIL.text(), b -> openScreen(new RankDetailScreen(this))));
        method_25411(new SyveVelButton(128, y, 100, 16, ScreenTexts.PROFILE_MATCH_DATA.text(),
                b -> openScreen(new MatchDataScreen(this, target.nick, target.uuid, target.score, target.history))));
        method_25411(new SyveVelButton(field_22789 - 24 - 78, y, 78, 16, ScreenTexts.BACK.text(), b -> openScreen(getParent())));
    }

    /** 切换筛选；当前项按钮置灰。 */
    private void setFilter(int v) {
        filter = v;
        scroll = 0;
        // The active filter's button is disabled and the other two are enabled.
        for (int i = 0; i < filters.length; i++) filters[i].field_22763 = i != v;
    }

    private List<PlayerStats.MatchRecord> shown() {
        List<PlayerStats.MatchRecord> out = new ArrayList<>();
        for (PlayerStats.MatchRecord r : target.history) {
            // Filter 1 keeps ranked records and filter 2 keeps unranked ones; null records are
            // always dropped.
            if (r != null && (filter == 0 || r.ranked == (filter == 1))) out.add(r);
        }
        return out;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // One row per wheel step, with positive amounts moving toward the top. The value is
        // clamped to 0..size-1, so the last record can sit alone at the top. For example, 10
        // records at scroll 9 stay at 9 when scrolling down.
        scroll = Math.max(0, Math.min(Math.max(0, shown().size() - 1), scroll - (int) Math.signum(amount)));
        return true;
    }

    @Override
    public void method_25420(class_4587 matrices) {
        drawCoverBackground(BACKGROUND_BLUR, 1920f, 1080f);
        method_25294(matrices, 0, 0, field_22789, field_22790, 0x5A201008);
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        SkinManager.drawFace(matrices, target.uuid, 24, 44, 32);
        field_22793.method_1720(matrices, target.nick, 64, 46, 0xFFFFFF);
        field_22793.method_1720(matrices, Rank.format(target.score), 64, 58, Rank.colorOf(target.score));

        // 统计：中途退出与平局不计入
        List<PlayerStats.MatchRecord> list = shown();
        int matches = 0, wins = 0, run = 0, bestRun = 0;
        long bestMs = -1L, winMs = 0L;
        // The list is newest first, so walking backwards visits games in time order and run counts
        // consecutive wins. Abandoned games and draws are skipped entirely, so they neither count
        // nor break a streak.
        for (int i = list.size() - 1; i >= 0; i--) {
            PlayerStats.MatchRecord r = list.get(i);
            if (r.abandoned || r.draw) continue;
            matches++;
            if (r.won) {
                wins++;
                winMs += r.timeMs;
                // -1 means no win seen yet, so the first win's time always becomes the best.
                if (bestMs < 0 || r.timeMs < bestMs) bestMs = r.timeMs;
                bestRun = Math.max(bestRun, ++run);
            } else {
                run = 0;
            }
        }
        String na = ModI18n.translate(ScreenTexts.PROFILE_NO_DATA.getTextKey());
        String[][] stats = {
                { label(ScreenTexts.PROFILE_MATCHES), String.valueOf(matches) },
                { label(ScreenTexts.PROFILE_WINS), String.valueOf(wins) },
                { label(ScreenTexts.PROFILE_WIN_RATE), matches > 0 ? wins * 100 / matches + "%" : na },
                { label(ScreenTexts.PROFILE_BEST), bestMs >= 0 ? ClientUtils.formatTime(bestMs) : na },
                { label(ScreenTexts.PROFILE_AVERAGE), wins > 0 ? ClientUtils.formatTime(winMs / wins) : na },
                { label(ScreenTexts.PROFILE_STREAK), String.valueOf(bestRun) } };
        int y = 86;
        for (String[] s : stats) {
            field_22793.method_1720(matrices, s[0], 24, y, 0xFFAAAAAA);
            field_22793.method_1720(matrices, s[1], 130, y, 0xFFFFFF);
            y += 12;
        }
        field_22793.method_1720(matrices, label(ScreenTexts.PROFILE_STAT_HINT), 24, y + 4, 0xFF808080);

        // 历史对局（最新在前）
        int x = field_22789 / 2;
        if (list.isEmpty()) {
            field_22793.method_1720(matrices, label(ScreenTexts.PROFILE_HISTORY_EMPTY), x, LIST_TOP, 0xFF9A9A9A);
            return;
        }
        // Rows that fit between LIST_TOP and 40 px above the bottom, never fewer than 1. For
        // example, height 240 gives (240-40-60)/12 = 11 rows.
        int rows = Math.max(1, (field_22790 - 40 - LIST_TOP) / ROW_H);
        for (int i = scroll; i < list.size() && i < scroll + rows; i++) {
            PlayerStats.MatchRecord r = list.get(i);
            int ry = LIST_TOP + (i - scroll) * ROW_H;
            ScreenTexts res = r.draw ? ScreenTexts.PROFILE_DRAW : r.won ? ScreenTexts.PROFILE_WIN : ScreenTexts.PROFILE_LOSE;
            field_22793.method_1720(matrices, label(r.ranked ? ScreenTexts.PROFILE_MODE_RANKED : ScreenTexts.PROFILE_MODE_CUSTOM), x, ry, 0xFFAAAAAA);
            field_22793.method_1720(matrices, label(res), x + 44, ry, r.draw ? 0xFFAAAAAA : r.won ? 0xFF55FF55 : 0xFFFF5555);
            String opp = r.oppName == null || r.oppName.isEmpty() ? "?" : r.oppName;
            // Only ranked games show a delta, such as "+15" or "-8"; negatives carry their own
            // minus sign.
            String dScore = r.ranked ? (r.myDelta >= 0 ? "  +" : "  ") + r.myDelta : "";
            // Shows own cells done against the opponent's, then the match time.
            field_22793.method_1720(matrices, "vs " + opp + "  " + r.cellsDone + "/" + r.oppCellsDone
                    + "  " + ClientUtils.formatTime(r.timeMs) + dScore, x + 80, ry, 0xFFDDDDDD);
        }
    }

    private static String label(ScreenTexts key) {
        return ModI18n.translate(key.getTextKey());
    }
}
