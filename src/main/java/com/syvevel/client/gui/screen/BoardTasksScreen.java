/*
 * Lists the current match's board cells, one row each: a coloured bar, a 1-based index, the
 * clipped title and, on the right, either a live progress count from the cell's custom task or a
 * done/undone label. Each frame re-reads MatchManager's current match, so the list follows board
 * changes without keeping any state of its own. The only control is a button that returns to the
 * parent screen.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.MatchManager;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.BingoCell;
import com.syvevel.client.domain.BingoMatch;
import com.syvevel.client.domain.CustomTask;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2585;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_746;

/**
 * 卡板每格任务清单。
 */
public class BoardTasksScreen extends BaseScreen {
    /**
     * Bounds for the row height. Rows shrink toward 10 px as the cell count grows and never grow
     * past 20 px.
     */
    private static final int ROW_H_MIN = 10;
    private static final int ROW_H_MAX = 20;

    public BoardTasksScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("卡板任务清单", "Board Tasks")));
    }

    @Override
    protected void method_25426() {
        method_25411(new class_4185(field_22789 / 2 - 60, field_22790 - 28, 120, 20, ScreenTexts.BACK.text(), b -> openScreen(getParent())));
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        Optional<BingoMatch> matchOpt = MatchManager.getCurrent();
        BingoBoard b = matchOpt.isPresent() ? matchOpt.get().getBoard() : null;
        // A missing match, a missing board, or a null or empty cell list all fall back to a single
        // centred placeholder line.
        if (b == null || b.getCells() == null || b.getCells().isEmpty()) {
            method_27534(matrices, field_22793, ScreenTexts.BOARD_EMPTY.text(), field_22789 / 2, field_22790 / 2 - 10, 0xFFAAAAAA);
            return;
        }
        List<BingoCell> cells = b.getCells();
        int total = cells.size();
        int y0 = 34;
        int gridBottom = field_22790 - 40;
        int avail = Math.max(1, gridBottom - y0);
        // The space is split evenly across all cells, then clamped. For example, with a height of
        // 240: avail = 200 - 34 = 166. With 25 cells, 166 / 25 = 6, which is clamped up to 10.
        // With 5 cells, 33 is clamped down to 20.
        int rowH = Math.max(ROW_H_MIN, Math.min(ROW_H_MAX, avail / Math.max(1, total)));
        // In the 25-cell example, 166 / 10 gives 16 rows. The 17th loop pass prints the summary "9
        // more" (25 - 16) instead of a row.
        int maxRows = Math.max(1, avail / rowH);
        // The list is at most 340 px wide and centred, with a 10 px margin on narrow screens. At
        // width 400, x0 = 30 and x1 = 370.
        int x0 = Math.max(10, field_22789 / 2 - 170);
        int x1 = Math.min(field_22789 - 10, field_22789 / 2 + 170);
        int drawn = 0;
        // The player is only needed for live task progress. When it is null, rows show the
        // done/undone label instead.
        class_746 player = field_22787 == null ? null : field_22787.field_1724;
        for (BingoCell cell : cells) {
            // Once the rows run out, one summary line is drawn in the next row slot and the loop
            // stops, so drawn never exceeds maxRows.
            if (drawn >= maxRows) {
                int more = total - drawn;
                field_22793.method_1720(matrices, ClientTexts.t("… 还有 " + more + " 格未显示", "… " + more + " more cells"),
                        x0 + 12, y0 + drawn * rowH, 0xFF888888);
                break;
            }
            int y = y0 + drawn * rowH;
            boolean done = cell.isCompleted();

            // 左色条 + 序号
            int accent = done ? 0xFF22AA22 : 0x66AAAAAA;
            method_25294(matrices, x0, y + 1, x0 + 6, y + rowH - 3, accent);
            String no = (drawn + 1) + ".";
            field_22793.method_1720(matrices, no, x0 + 10, y + 2, 0xFF999999);

            String name = cell.getTitle() == null ? "?" : cell.getTitle().getString();
            // The title gets the space from its start (x0 + 34) to x1, minus 70 px kept for the
            // right-aligned status text. At width 400 that is 236 px.
            field_22793.method_1720(matrices, clip(name, x1 - (x0 + 34) - 70), x0 + 34, y + 2,
                    done ? 0xFF55FF55 : 0xFFDDDDDD);

            String meta;
            CustomTask task = cell.getCustomTask();
            // A progress count is shown only when the task tracks progress and a player exists.
            // Every other case falls back to the completion label.
            if (task != null && task.hasProgress() && player != null) {
                int cur = task.progress(player);
                meta = String.format("%d/%d", cur, task.progressTarget());
            } else {
                meta = done ? ScreenTexts.HUD_CELL_DONE.text().getString()
                        : ScreenTexts.HUD_CELL_UNDONE.text().getString();
            }
            // The status text is measured so it ends exactly at x1.
            int mw = field_22793.method_1727(meta);
            field_22793.method_1720(matrices, meta, x1 - mw, y + 2, done ? 0xFF55FF55 : 0xFFAAAAAA);
            drawn++;
        }
    }

    /** 把过长的标题按字符裁掉，避免挤出右侧进度文字。 */
    private String clip(String s, int maxPx) {
        if (s == null) return "";
        // A title that already fits is returned unchanged. Otherwise characters are added one at a
        // time until the next one would pass the limit.
        if (field_22793.method_1727(s) <= maxPx) return s;
        StringBuilder sb = new StringBuilder();
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int cw = field_22793.method_1727(String.valueOf(c));
            // Six px are held back for the trailing ellipsis. With maxPx = 100, characters are
            // kept while their total width stays at or below 94.
            if (w + cw > maxPx - 6) break;
            sb.append(c);
            w += cw;
        }
        return sb + "…";
    }

    @Override
    protected void drawTitle(class_4587 matrices) {
        // The title uses the list's left edge, so it lines up with the rows instead of being
        // centred.
        int x0 = Math.max(10, field_22789 / 2 - 170);
        field_22793.method_27517(matrices, new class_2585(field_22785.getString()), x0, 14.0F, 0xFFFFFF);
    }
}
