/*
 * Draws an editable grid for the custom board, sized from the window and the board size that
 * CustomRoomSettingsScreen holds, and shows a header with how many cells are set. The cell ids,
 * the edit permission, entry lookup and the server push all come from static methods on
 * CustomRoomSettingsScreen, so this screen keeps no board state of its own. Rendering and clicking
 * both rebuild the same layout from side(), cell() and boardW(), so a click always lands on the
 * cell drawn under the mouse. A left click on a cell opens TaskPickerScreen with that cell's
 * index, but only while editing is allowed.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.domain.AdvancementIndex;
import com.syvevel.client.gui.hud.TaskIconRenderer;
import com.syvevel.client.gui.widget.SyveVelButton;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Shows the custom board and lets the host fill each cell with a task.
 */
public class CustomBoardScreen extends BaseScreen {

    /**
     * Cell size bounds in pixels. When the fitted size falls below CELL_MIN, the minimum wins over
     * fitting the window.
     */
    private static final int CELL_MAX = 34;
    private static final int CELL_MIN = 12;
    private static final int GAP = 4;
    /**
     * Y of the first grid row. Rendering and click hit-testing both use it, so they must share
     * this value.
     */
    private static final int BOARD_TOP = 52;
    /**
     * Height kept free at the bottom for the buttons, which sit at height - 26.
     */
    private static final int BOTTOM_RESERVE = 46;

    public CustomBoardScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("自定义卡板", "Custom Board")));
    }

    @Override
    protected void drawTitle(class_4587 matrices) {
        String title = ClientTexts.t("自定义本局游戏卡板", "Customize this match's board");
        matrices.method_22903();
        matrices.method_22904(this.field_22789 / 2.0 - this.field_22793.method_1727(title) * 0.9, 12.0D, 0.0D);
        matrices.method_22905(1.8F, 1.8F, 1.0F);
        this.field_22793.method_1720(matrices, title, 0.0F, 0.0F, 16777215);
        matrices.method_22909();
    }

    @Override
    public void method_25420(class_4587 matrices) {
        this.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0xE0202830);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Permission is read once when the widgets are built, so the Clear button exists only if
        // editing was allowed at that moment.
        boolean editable = CustomRoomSettingsScreen.canEditCustomBoard();
        this.method_25411(new SyveVelButton(this.field_22789 / 2 - 100, this.field_22790 - 26, 90, 18,
                new class_2585(ClientTexts.t("返回设置", "Back")), b -> this.openScreen(this.getParent())));
        if (editable) {
            this.method_25411(new SyveVelButton(this.field_22789 / 2 + 10, this.field_22790 - 26, 90, 18,
                    new class_2585(ClientTexts.t("清空", "Clear")), b -> {
                        // Clears first, so the push that follows sends the emptied board.
                        CustomRoomSettingsScreen.clearCustomCells();
                        CustomRoomSettingsScreen.pushCustomBoardToServer();
                    }));
        }
    }

    private int side() {
        // The grid side comes from the stored boardSize through sideOf, not from the number of
        // cells.
        return CustomRoomSettingsScreen.sideOf(CustomRoomSettingsScreen.boardSize);
    }

    /**
     * Largest cell that fits the side and its gaps in both directions, then clamped to 12..34. The
     * extra 14 px leaves room for the hint line. With height 240 and side 5: availH = 240 - 46 -
     * 52 - 14 = 128, fit = (128 - 4 * 4) / 5 = 22.
     */
    private int cell() {
        int side = side();
        int availH = this.field_22790 - BOTTOM_RESERVE - BOARD_TOP - 14;
        int availW = this.field_22789 - 24;
        int gaps = (side - 1) * GAP;
        int fit = Math.min((availH - gaps) / side, (availW - gaps) / side);
        return Math.max(CELL_MIN, Math.min(CELL_MAX, fit));
    }

    private int boardW() {
        int side = side();
        int c = cell();
        // Cells plus the gaps between them, with none at the outer edges. For side 5 and cell 22
        // this is 5 * 22 + 4 * 4 = 126.
        return side * c + (side - 1) * GAP;
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float delta) {
        int side = side();
        int c = cell();
        int boardW = boardW();
        // Centres the board horizontally by starting half its width left of the screen's midline.
        int left = this.field_22789 / 2 - boardW / 2;
        int top = BOARD_TOP;
        boolean editable = CustomRoomSettingsScreen.canEditCustomBoard();

        String[] cells = CustomRoomSettingsScreen.customCells(side);
        int filled = 0;
        // A cell counts as set only when its id is non-null and non-empty; cells.length is the
        // total in the header, as in "Set 3 / 25".
        for (String id : cells) if (id != null && !id.isEmpty()) filled++;
        // With BOARD_TOP 52 this gives 36. The floor of 34 only matters if BOARD_TOP drops below
        // 50.
        int subY = Math.max(34, top - 16);
        method_27534(matrices, this.field_22793,
                new class_2585(ClientTexts.t("本局卡板 " + side + " x " + side + " · 已设定 " + filled + " / " + cells.length,
                        "Board " + side + " x " + side + " · Set " + filled + " / " + cells.length)),
                this.field_22789 / 2, subY, 0xFFDDDDDD);

        int hoverIndex = -1;
        for (int i = 0; i < cells.length; i++) {
            // Row-major layout with a stride of cell plus gap. For side 5, index 7 is column 2 and
            // row 1.
            int cx = left + (i % side) * (c + GAP);
            int cy = top + (i / side) * (c + GAP);
            // Half-open bounds, so the gap pixels between cells hit nothing.
            boolean hover = mouseX >= cx && mouseX < cx + c && mouseY >= cy && mouseY < cy + c;
            if (hover) hoverIndex = i;

            boolean set = cells[i] != null && !cells[i].isEmpty();
            // 格子底色 + 上下边线。
            method_25294(matrices, cx, cy, cx + c, cy + c, set ? (hover ? 0xCC3A5A3A : 0xCC2A4A2A) : (hover ? 0xCC444444 : 0xCC2A2A2A));
            method_25294(matrices, cx, cy, cx + c, cy + 1, 0xFF666666);
            method_25294(matrices, cx, cy + c - 1, cx + c, cy + c, 0xFF666666);

            // Icons and names are drawn only when cells are at least 18 px; smaller cells show
            // only their background and lines.
            if (c >= 18) {
                drawCellContent(matrices, cx, cy, c, cells[i]);
            }
        }

        // 下方提示。
        int hintY = top + side * (c + GAP) - GAP + 8;
        String hint;
        if (!editable) {
            hint = ClientTexts.t("只有房主可以设置自定义卡板", "Only the host can customize the board");
        } else if (hoverIndex >= 0) {
            hint = ClientTexts.t("单击以自定义该格任务", "Click to customize this cell");
        } else {
            hint = ClientTexts.t("留空的格子会保持为空", "Empty cells stay empty");
        }
        method_27534(matrices, this.field_22793, new class_2585(hint), this.field_22789 / 2,
                Math.min(hintY, this.field_22790 - 40),
                (hoverIndex >= 0 && editable) ? 0xFFFFD866 : 0xFFAAAAAA);
    }

    private void drawCellContent(class_4587 matrices, int cx, int cy, int c, String id) {
        if (id == null || id.isEmpty()) return;
        AdvancementIndex.Entry entry = CustomRoomSettingsScreen.findEntry(id);
        if (entry == null) {
            // An id with no known entry is shown as its first 6 characters in red at the cell's
            // bottom.
            this.field_22793.method_1720(matrices, shorten(id, 6), cx + 3, cy + c - 11, 0xFFFF7777);
            return;
        }
        // About five ninths of the cell, but at least 10. A 22 px cell gives 110 / 9 = 12.
        int iconSize = Math.max(10, c * 5 / 9);
        // Raised 4 px above the centre to leave room for the name line at cy + c - 11.
        int iconCy = cy + c / 2 - 4;
        if (entry.isCustom()) {
            TaskIconRenderer.render(this.field_22787, entry.task, cx + c / 2, iconCy, iconSize,
                    System.currentTimeMillis() / 50L);
        } else if (!entry.iconItem.isEmpty()) {
            class_1799 icon = new class_1799(itemOf(entry.iconItem));
            // itemOf never throws, but the stack may still report itself empty; the icon is
            // skipped in that case.
            if (!icon.method_7960()) {
                TaskIconRenderer.renderVanilla(this.field_22787, icon, cx + c / 2, iconCy, iconSize);
            }
        }
        // The title is limited to c - 4 px and then centred using its measured width.
        String name = this.field_22793.method_27523(entry.title, c - 4);
        this.field_22793.method_1720(matrices, name, cx + (c - this.field_22793.method_1727(name)) / 2.0F, cy + c - 11, 0xFFEEEEEE);
    }

    private static class_1792 itemOf(String id) {
        try {
            return class_2378.field_11142.method_10223(new class_2960(id));
        } catch (Throwable t) {
            return class_1802.field_8162;
        }
    }

    static String shorten(String s, int n) {
        if (s == null) return "";
        // Keeps the first n characters and adds an ellipsis. shorten("abcdefgh", 6) gives
        // "abcdef…", and null gives "".
        return s.length() <= n ? s : s.substring(0, n) + "…";
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets handle the click first, so the buttons take priority over cells behind them.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        // Permission is checked again on every click, even though the button set was fixed at
        // init.
        if (button == 0 && CustomRoomSettingsScreen.canEditCustomBoard()) {
            int side = side();
            int c = cell();
            int boardW = boardW();
            int left = this.field_22789 / 2 - boardW / 2;
            // Rebuilds the render geometry exactly, then opens the picker for the first cell whose
            // square contains the click.
            for (int i = 0; i < side * side; i++) {
                int cx = left + (i % side) * (c + GAP);
                int cy = BOARD_TOP + (i / side) * (c + GAP);
                if (mouseX >= cx && mouseX < cx + c && mouseY >= cy && mouseY < cy + c) {
                    this.openScreen(new TaskPickerScreen(this, i));
                    return true;
                }
            }
        }
        // A click in a gap or outside the grid is not consumed.
        return false;
    }

}
