/*
 * Shows a scrollable, clipped grid of advancement index entries for one board cell, with an
 * "Empty" tile at index 0, so tile i shows entry i − 1. visible() filters the index by the search
 * keyword and sorts it. Render, scroll and click each rebuild the same list and grid geometry from
 * the current width, height and scroll offset. A left click on a tile writes that entry's id, or
 * an empty id, into the cell, pushes the board to the server and returns to the parent. Ctrl+F
 * shows a search field that then stays focused while the grid filters live.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.domain.AdvancementIndex;
import com.syvevel.client.gui.hud.TaskIconRenderer;
import com.syvevel.client.gui.widget.SyveVelButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.lwjgl.opengl.GL11;

/**
 * Picker for a custom board cell's task. Shows the advancement index as a scrollable
 * grid grouped by the leading category word of each title, with an "Empty" option
 * first. Ctrl+F opens a keyword filter.
 */
public class TaskPickerScreen extends BaseScreen {

    /**
     * Tile size in pixels; tiles are drawn 2 px narrower and 4 px shorter to leave gaps between
     * them.
     */
    private static final int CELL_W = 104;
    private static final int CELL_H = 46;
    private static final int PAD = 8;
    private static final int GRID_TOP = 54;
    private static final int BOTTOM_RESERVE = 34;

    /**
     * Title prefixes used as group keys; longer words that begin with another listed word come
     * before it, so a title starting with "获得全套" is grouped there and not under "获得".
     */
    private static final String[] CATEGORY_WORDS = {
            "同时拥有", "获得全套", "获得", "制作", "合成", "击杀", "杀死", "繁殖", "驯服",
            "吃", "喝", "用", "破坏", "丢弃", "拾取", "挖掘", "放置", "到达", "完成", "在"};

    /**
     * Index of the board cell that the chosen task is written into.
     */
    private final int cellIndex;
    /**
     * Pixel offset of the grid; render clamps it to the current content height, because filtering
     * can shrink the list.
     */
    private double scroll = 0;
    private boolean searchOpen;
    private class_342 searchField;
    /**
     * Tile index of the "Empty" choice; entries start at tile 1.
     */
    private static final int EMPTY_OPTION = 0;

    public TaskPickerScreen(class_437 parent, int cellIndex) {
        super(parent, new class_2585(ClientTexts.t("设定任务", "Pick Task")));
        this.cellIndex = cellIndex;
    }

    @Override
    protected void drawTitle(class_4587 matrices) {
        String title = ClientTexts.t("为该卡槽设定自定义任务", "Set a custom task for this cell");
        matrices.method_22903();
        // Centres the 1.8× scaled title: half of its scaled width is width × 0.9, e.g. a 100 px
        // title is shifted 90 px left of centre.
        matrices.method_22904(this.field_22789 / 2.0
                - this.field_22793.method_1727(title) * 0.9, 12.0, 0.0);
        matrices.method_22905(1.8f, 1.8f, 1.0f);
        this.field_22793.method_1720(matrices, title, 0, 0, 0xFFFFFF);
        matrices.method_22909();
    }

    @Override
    public void method_25420(class_4587 matrices) {
        method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0xE0202830);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The search field is created hidden; only Ctrl+F makes it visible and focused.
        searchField = new class_342(this.field_22793, 0, 0, 180, 18,
                new class_2585(ClientTexts.t("输入关键字", "Type a keyword")));
        searchField.method_1880(24);
        searchField.method_1862(false);
        // Added to the child list so it receives keyboard and mouse input once visible.
        this.field_22786.add(searchField);
        method_25411(new SyveVelButton(this.field_22789 / 2 - 90, this.field_22790 - 26, 180, 18, new class_2585(ClientTexts.t("返回卡板", "Back")), b -> openScreen(getParent())));
    }

    private String keyword() {
        // Text typed into the field is ignored while search is closed, so the grid is unfiltered
        // then.
        return (searchOpen && searchField != null) ? searchField.method_1882().trim() : "";
    }

    /** Filtered entries, grouped by the leading category word, with customs first
     *  within a group and the rest ordered by title. */
    private List<AdvancementIndex.Entry> visible() {
        List<AdvancementIndex.Entry> list = new ArrayList<>(AdvancementIndex.filter(keyword()));
        // Group order is the string order of the category words, not their array order; inside a
        // group custom entries come first, then titles in string order.
        list.sort(Comparator.<AdvancementIndex.Entry, String>comparing(e -> categoryOf(e.title))
                .thenComparing(e -> e.isCustom() ? 0 : 1)
                .thenComparing(e -> e.title));
        return list;
    }

    private static String categoryOf(String title) {
        // Titles without a known prefix, and null titles, share the "其它" group.
        if (title == null) return "其它";
        for (String w : CATEGORY_WORDS) if (title.startsWith(w)) return w;
        return "其它";
    }

    private int columns() {
        // How many 104 px tiles fit after margins, never fewer than one; e.g. a width of 440 gives
        // (440 − 24) / 104 = 4.
        return Math.max(1, (this.field_22789 - PAD * 2 - 8) / CELL_W);
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        List<AdvancementIndex.Entry> list = visible();
        int cols = columns();
        // Ceiling of (entries + 1) / cols, e.g. 10 entries in 4 columns gives (11 + 3) / 4 = 3
        // rows.
        int rows = (list.size() + 1 + cols - 1) / cols;   // +1 for the leading "Empty" option

        int gridBottom = this.field_22790 - BOTTOM_RESERVE;
        int visibleH = Math.max(CELL_H, gridBottom - GRID_TOP);
        int contentH = rows * CELL_H + 4;
        // Scroll limit; e.g. height 300 gives visibleH 212, and 10 rows (464 px of content) give a
        // limit of 252.
        int maxScroll = Math.max(0, contentH - visibleH);
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        int sc = (int) scroll;

        int gridW = cols * CELL_W;
        int x0 = (this.field_22789 - gridW) / 2;

        if (searchOpen && searchField != null) {
            searchField.field_22760 = this.field_22789 / 2 - 90;
            searchField.field_22761 = 32;
            searchField.method_1862(true);
            searchField.method_25394(matrices, mouseX, mouseY, delta);
            // Keep the search field focused while it is open.
            if (method_25399() != searchField) {
                // Refocuses the field when focus moves elsewhere, e.g. after a grid click that
                // selected nothing.
                method_25395(searchField);
            }
            String cnt = ClientTexts.t("共 " + list.size() + " 条（输入即筛选）",
                    list.size() + " results (live filter)");
            this.field_22793.method_1720(matrices, cnt, this.field_22789 / 2 + 100, 37,
                    0xFF99AACC);
        } else {
            if (searchField != null) searchField.method_1862(false);
            // The hint depends on whether the index already holds vanilla advancements.
            String hint = AdvancementIndex.hasVanilla()
                    ? ClientTexts.t("按 Ctrl+F 以搜索你需要的进度", "Press Ctrl+F to search for the advancement you need")
                    : ClientTexts.t("（进过一次对局后即可列出全部原版成就）", "(play one match to unlock the full vanilla list)");
            method_27534(matrices, this.field_22793, new class_2585(hint),
                    this.field_22789 / 2, 37, 0xFFBBBBBB);
        }

        // Clips tile drawing to the grid band; GL measures the scissor box in framebuffer pixels
        // from the bottom edge, hence the scale factor and the flipped y.
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        int scale = (int) field_22787.method_22683().method_4495();
        int glY = field_22787.method_22683().method_4507() - (GRID_TOP + visibleH) * scale;
        GL11.glScissor(PAD * scale, glY, (this.field_22789 - PAD * 2) * scale, visibleH * scale);

        String hoverTitle = null;
        try {
            // Loop runs to list.size() inclusive, because tile 0 is the extra "Empty" option.
            for (int i = 0; i < list.size() + 1; i++) {
                int cx = x0 + (i % cols) * CELL_W;
                int cy = GRID_TOP + (i / cols) * CELL_H - sc;
                boolean onGrid = cy + CELL_H > GRID_TOP && cy < GRID_TOP + visibleH;
                // Skips tiles that lie wholly above or below the band; partly visible ones are
                // drawn and clipped.
                if (!onGrid) continue;

                boolean hover = mouseX >= cx && mouseX < cx + CELL_W
                        && mouseY >= cy && mouseY < cy + CELL_H
                        && mouseY >= GRID_TOP && mouseY <= GRID_TOP + visibleH;
                method_25294(matrices, cx, cy, cx + CELL_W - 2, cy + CELL_H - 4,
                        hover ? 0xCC3A4A5A : 0xCC2A2A2A);

                if (i == EMPTY_OPTION) {
                    drawEmptyOption(matrices, cx, cy);
                } else {
                    AdvancementIndex.Entry e = list.get(i - 1);
                    // A tooltip is kept only for hovered entries whose title was cut short.
                    if (drawEntry(matrices, e, cx, cy) && hover) hoverTitle = e.title;
                }
            }
        } finally {
            // The finally block switches clipping off even if drawing throws, so later drawing is
            // not clipped.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
        // Drawn after clipping ends, so the tooltip can reach outside the grid.
        if (hoverTitle != null) method_25424(matrices, new class_2585(hoverTitle), mouseX, mouseY);
    }

    private void drawEmptyOption(class_4587 matrices, int cx, int cy) {
        String label = ClientTexts.t("置空", "Empty");
        method_25294(matrices, cx + 18, cy + 5, cx + CELL_W - 20, cy + CELL_H - 12,
                0x33FFFFFF);
        this.field_22793.method_1720(matrices, label, cx + (CELL_W - 2 - this.field_22793.method_1727(label)) / 2f,
                cy + 20, 0xFFDDDDDD);
        String note = ClientTexts.t("清空此格", "clear this cell");
        this.field_22793.method_1720(matrices, note, cx + (CELL_W - 2 - this.field_22793.method_1727(note)) / 2f,
                cy + CELL_H - 12, 0xFF999999);
    }

    /** Renders icon + title for one entry. Returns true if the title was truncated. */
    private boolean drawEntry(class_4587 matrices, AdvancementIndex.Entry e, int cx, int cy) {
        int iconCx = cx + CELL_W / 2 - 1;
        int iconCy = cy + 13;
        if (e.isCustom()) {
            // Custom tasks get an animated icon driven by a tick of currentTimeMillis / 50, i.e.
            // 20 steps per second.
            TaskIconRenderer.render(field_22787, e.task, iconCx, iconCy, 16,
                    System.currentTimeMillis() / 50L);
        } else if (!e.iconItem.isEmpty()) {
            class_1792 item;
            try {
                // An id that fails to parse or look up falls back to field_8162, and that result
                // draws no icon.
                item = class_2378.field_11142.method_10223(new class_2960(e.iconItem));
            } catch (Throwable t) {
                item = class_1802.field_8162;
            }
            if (item != class_1802.field_8162) {
                TaskIconRenderer.renderVanilla(field_22787,
                        new class_1799(item), iconCx, iconCy, 16);
            }
        }
        int maxW = CELL_W - 8;
        List<String> lines = wrap(e.title, maxW, 2);
        // Bottom-aligns the 9 px title lines, e.g. two lines start at cy + 40 − 18.
        int y = cy + CELL_H - 6 - lines.size() * 9;
        for (String line : lines) {
            this.field_22793.method_1720(matrices, line, cx + (CELL_W - 2 - this.field_22793.method_1727(line)) / 2f, y, 0xFFEEEEEE);
            y += 9;
        }
        // Truncation is detected from the ellipsis that wrap adds; an empty list counts as not
        // truncated.
        return lines.size() > 0 && lines.get(lines.size() - 1).endsWith("…");
    }

    /** Width-based wrap into at most {@code maxLines}, ellipsising the last line. */
    private List<String> wrap(String text, int maxW, int maxLines) {
        List<String> out = new ArrayList<>();
        // Null or empty text gives no lines.
        if (text == null || text.isEmpty()) return out;
        String rest = text;
        for (int l = 0; l < maxLines; l++) {
            // Returns as soon as the remainder fits, so short titles take one line.
            if (this.field_22793.method_1727(rest) <= maxW) { out.add(rest); return out; }
            String fit = this.field_22793.method_27523(rest, maxW);
            boolean last = (l == maxLines - 1);
            if (last) {
                // The last permitted line is trimmed 6 px narrower so the appended ellipsis still
                // fits in maxW.
                out.add(this.field_22793.method_27523(rest, maxW - 6) + "…");
                return out;
            }
            out.add(fit);
            // Continues with the text after the part that fit on this line.
            rest = rest.substring(fit.length());
        }
        return out;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        List<AdvancementIndex.Entry> list = visible();
        int cols = columns();
        int rows = (list.size() + 1 + cols - 1) / cols;
        int visibleH = Math.max(CELL_H, this.field_22790 - BOTTOM_RESERVE - GRID_TOP);
        // Same limit as in render, recomputed because the filter or window size may have changed.
        int max = Math.max(0, rows * CELL_H + 4 - visibleH);
        // Returns false when everything fits, so the scroll event is left for other handlers.
        if (max <= 0) return false;
        // 20 px per scroll unit; a positive amount moves the view up.
        scroll = Math.max(0, Math.min(max, scroll - amount * 20));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Child widgets, such as the Back button and the search field, get the click first.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        List<AdvancementIndex.Entry> list = visible();
        int cols = columns();
        int gridW = cols * CELL_W;
        int x0 = (this.field_22789 - gridW) / 2;
        int visibleH = Math.max(CELL_H, this.field_22790 - BOTTOM_RESERVE - GRID_TOP);
        for (int i = 0; i < list.size() + 1; i++) {
            int cx = x0 + (i % cols) * CELL_W;
            // Uses the same tile positions and band check as render, so clicks match what is
            // drawn.
            int cy = GRID_TOP + (i / cols) * CELL_H - (int) scroll;
            if (mouseX >= cx && mouseX < cx + CELL_W && mouseY >= cy && mouseY < cy + CELL_H
                    && mouseY >= GRID_TOP && mouseY <= GRID_TOP + visibleH) {
                CustomRoomSettingsScreen.setCustomCell(cellIndex,
                        i == EMPTY_OPTION ? "" : list.get(i - 1).id);
                // Stores the choice, sends the board to the server, then leaves the picker in that
                // order.
                CustomRoomSettingsScreen.pushCustomBoardToServer();
                openScreen(getParent());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Ctrl is checked as a bit in the modifier mask, so Ctrl+Shift+F also opens the search.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_F
                && (modifiers & org.lwjgl.glfw.GLFW.GLFW_MOD_CONTROL) != 0) {
            searchOpen = true;
            if (searchField != null) { searchField.method_1862(true); method_25395(searchField); }
            return true;
        }
        // Other keys go to the default handling, which includes typing into the focused search
        // field.
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
