/*
 * Shows the drafted board during the pre-match preview and closes itself once MatchManager reports
 * that the preview is over. Init sizes the square grid from WinCondition.side() to fit the window.
 * It also places two buttons at the bottom right: one returns to the world, and one opens the game
 * options with this screen as parent. Each frame draws a tinted background, a header with the
 * remaining preview seconds, and then either the board from MatchManager.getPreviewBoard() or an
 * unavailable notice. Hovering a cell shows its title and description.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.MatchManager;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.BingoCell;
import com.syvevel.client.domain.CustomTask;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.hud.TaskIconRenderer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2585;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

import org.lwjgl.opengl.GL11;

public class BoardPreviewScreen extends class_437 {

    private static final class_2960 BACKGROUND = new class_2960("syvevel", "textures/gui/home_background.png");
    /**
     * Upper bound on a cell's side in pixels; init shrinks cells to fit the window, but not below
     * 10.
     */
    private static final int MAX_CELL = 28;

    private int cellSize = MAX_CELL;
    private int boardLeft;
    private int boardTop;

    public BoardPreviewScreen() {
        super(ScreenTexts.DRAFT_TITLE.text());
    }

    /**
     * Does not pause a single-player world while open.
     */
    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Escape does not close the preview; it leaves only through its buttons or when tick sees the
     * preview has ended.
     */
    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // side is clamped to at least 1, so the divisions below never divide by zero.
        int side = Math.max(1, WinCondition.side());
        boardTop = 62;
        int availH = this.field_22790 - boardTop - 44;
        int availW = this.field_22789 - 40;
        // A cell takes the smaller per-cell share of the available height and width, capped at 28
        // and floored at 10, with 44 pixels kept free below the board. Example: a 480x270 window
        // with side 5 gives availH 164 → 32 and availW 440 → 88, so the cell is 28. A 300x160
        // window gives availH 54 → 10.
        cellSize = Math.max(10, Math.min(MAX_CELL, Math.min(availH / side, availW / side)));
        // Centres the board horizontally; boardTop stays fixed at 62, below the three header
        // lines.
        boardLeft = (this.field_22789 - side * cellSize) / 2;

        int buttonW = 96;
        int buttonH = 20;
        int bottomY = this.field_22790 - 26;
        int right = this.field_22789 - buttonW - 8;
        this.method_25411(new class_4185(right, bottomY - 24, buttonW, buttonH, ScreenTexts.DRAFT_VIEW_WORLD.text(), btn -> {
            if (this.field_22787 != null) this.field_22787.method_1507(null);
        }));
        this.method_25411(new class_4185(right, bottomY, buttonW, buttonH, ScreenTexts.DRAFT_GAME_MENU.text(), btn -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690));
        }));
        SyveVelClient.LOGGER.info("[预览] 卡板预览界面已打开：{}x{} 格，格边长 {}，窗口 {}x{}",
                side, side, cellSize, this.field_22789, this.field_22790);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Checked on every tick, so the screen closes on its own as soon as the preview is no
        // longer active.
        if (!MatchManager.isBoardPreviewActive() && this.field_22787 != null) {
            this.field_22787.method_1507(null);
        }
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float partialTicks) {
        // Unlike BaseScreen.drawCoverBackground, this maps UVs 0 to 1 across the whole window, so
        // the texture is stretched rather than cropped. A translucent dark fill is then laid over
        // it.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        this.field_22787.method_1531().method_22813(BACKGROUND);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(GL11.GL_QUADS, class_290.field_1585);
        buffer.method_22912(0, this.field_22790, 0).method_22913(0f, 1f).method_1344();
        buffer.method_22912(this.field_22789, this.field_22790, 0).method_22913(1f, 1f).method_1344();
        buffer.method_22912(this.field_22789, 0, 0).method_22913(1f, 0f).method_1344();
        buffer.method_22912(0, 0, 0).method_22913(0f, 0f).method_1344();
        tessellator.method_1350();
        method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0x4A241608);

        method_27534(matrices, this.field_22793, new class_2585("SyveVel"), this.field_22789 / 2, 8, 0xFFFFFF);
        method_27534(matrices, this.field_22793, ScreenTexts.HUD_BOARD_PREVIEW.text(MatchManager.getBoardPreviewRemainingSeconds()), this.field_22789 / 2, 22, 0xFFD700);
        method_27534(matrices, this.field_22793, new class_2585(ClientTexts.t("选完卡板，请确认这一局的 25 个任务", "Draft complete — check the tasks on your board")), this.field_22789 / 2, 36, 0xAAAAAA);

        BingoBoard board = MatchManager.getPreviewBoard();
        if (board == null) {
            method_27534(matrices, this.field_22793, new class_2585(ClientTexts.t("卡板不可用", "Board unavailable")), this.field_22789 / 2, this.field_22790 / 2, 0xFF5555);
        } else {
            renderBoard(matrices, board, mouseX, mouseY);
        }

        super.method_25394(matrices, mouseX, mouseY, partialTicks);
    }

    private void renderBoard(class_4587 matrices, BingoBoard board, int mouseX, int mouseY) {
        List<BingoCell> cells = board.getCells();
        int hovered = -1;
        // Hit-testing and drawing share one pass. A cell is highlighted when it is the one under
        // the mouse, because hovered is set just before its fill. Null cells are skipped.
        for (int i = 0; i < cells.size(); i++) {
            BingoCell cell = cells.get(i);
            if (cell == null) continue;
            // Placement comes from each cell's own row and column, not its list index, so list
            // order does not affect the layout.
            int x = boardLeft + cell.getCol() * cellSize;
            int y = boardTop + cell.getRow() * cellSize;
            if (mouseX >= x && mouseX < x + cellSize && mouseY >= y && mouseY < y + cellSize) {
                hovered = i;
            }
            // The fill is cellSize-1 pixels wide, leaving a 1-pixel gap between neighbours. The
            // hovered cell is translucent gold and the others are near-black.
            class_332.method_25294(matrices, x, y, x + cellSize - 1, y + cellSize - 1, i == hovered ? 0x88FFD700 : 0xCC101010);
            drawCellIcon(matrices, cell, x, y);
        }
        // The tooltip is drawn after all the cells so none of them paints over it. It lists the
        // title, then the description, skipping whichever is null, and nothing is drawn when both
        // are null.
        if (hovered >= 0 && hovered < cells.size() && cells.get(hovered) != null) {
            BingoCell cell = cells.get(hovered);
            List<class_5348> lines = new ArrayList<>();
            if (cell.getTitle() != null) lines.add(cell.getTitle());
            if (cell.getDescription() != null) lines.add(cell.getDescription());
            if (!lines.isEmpty()) method_25417(matrices, lines, mouseX, mouseY);
        }
    }

    private void drawCellIcon(class_4587 matrices, BingoCell cell, int x, int y) {
        // Icons are 8 pixels smaller than the cell to leave padding, but never smaller than 8.
        int size = Math.max(8, cellSize - 8);
        CustomTask task = cell.getCustomTask();
        if (task != null) {
            // Custom tasks also receive the clock in 50 ms steps, which is twenty steps per
            // second. Other cells draw their vanilla icon.
            TaskIconRenderer.render(this.field_22787, task, x + cellSize / 2, y + cellSize / 2, size, System.currentTimeMillis() / 50L);
        } else {
            TaskIconRenderer.renderVanilla(this.field_22787, cell.getIcon(), x + cellSize / 2, y + cellSize / 2, size);
        }
    }
}
