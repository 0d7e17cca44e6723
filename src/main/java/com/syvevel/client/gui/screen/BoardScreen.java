/*
 * Displays the live match board enlarged to fit the window by reusing the HUD's grid drawing at a
 * larger scale. renderContent reads the current match from MatchManager and draws the grid through
 * BingoBoardHud. It then queues a tooltip for the hovered cell through BaseScreen, which draws it
 * after the widgets. Buttons along the bottom return to the world, open the game options, or open
 * the task list with this screen as parent.
 */
package com.syvevel.client.gui.screen;

import com.syvevel.client.MatchManager;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.BingoCell;
import com.syvevel.client.domain.BingoMatch;
import com.syvevel.client.gui.hud.BingoBoardHud;
import com.syvevel.client.net.NetManager;

import java.util.Optional;

import net.minecraft.class_2585;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class BoardScreen extends BaseScreen {

    private static final int BUTTON_W = 96;
    private static final int BUTTON_H = 20;
    private static final int MARGIN_X = 80;
    /**
     * Pixels kept free horizontally and vertically when fitting the board's scale to the window.
     */
    private static final int MARGIN_Y = 110;

    public BoardScreen(class_437 parent) {
        super(parent, new class_2585(ClientTexts.t("\u672c\u5c40\u5361\u677f", "Board")));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        int bottomY = this.field_22790 - 26;
        int right = this.field_22789 - BUTTON_W - 8;
        this.method_25411(new class_4185(right, bottomY - BUTTON_H - 4, BUTTON_W, BUTTON_H,
                ScreenTexts.DRAFT_VIEW_WORLD.text(), btn -> {
            if (this.field_22787 != null) this.field_22787.method_1507(null);
        }));
        this.method_25411(new class_4185(right, bottomY, BUTTON_W, BUTTON_H,
                ScreenTexts.DRAFT_GAME_MENU.text(), btn -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690));
        }));
        this.method_25411(new class_4185(8, bottomY, BUTTON_W, BUTTON_H,
                new class_2585(ClientTexts.t("\u4efb\u52a1\u6e05\u5355", "Task List")),
                btn -> openScreen(new BoardTasksScreen(this))));
    }

    @Override
    protected void renderContent(class_4587 matrices, int mouseX, int mouseY, float partialTicks) {
        Optional<BingoMatch> matchOpt = MatchManager.getCurrent();
        BingoMatch match = matchOpt.isPresent() ? matchOpt.get() : null;
        BingoBoard board = match == null ? null : match.getBoard();
        // If there is no match, no board, or no cells, the empty-board message is shown instead of
        // a grid.
        if (board == null || board.getCells() == null || board.getCells().isEmpty()) {
            method_27534(matrices, this.field_22793, ScreenTexts.BOARD_EMPTY.text(), this.field_22789 / 2, this.field_22790 / 2 - 10, 0xFFAAAAAA);
            return;
        }

        int side = board.getSide();
        float fitW = (float) (this.field_22789 - MARGIN_X) / (side * BingoBoardHud.STEP);
        float fitH = (float) (this.field_22790 - MARGIN_Y) / (side * BingoBoardHud.STEP);
        // The scale is the largest that fits both directions, then clamped to 1..3. Example: if
        // side × STEP is 100 on a 480x270 window, fitW = 400/100 = 4 and fitH = 160/100 = 1.6, so
        // the scale is 1.6. The lower clamp keeps the scale at 1 even when the board would
        // overflow.
        float scale = Math.max(1.0f, Math.min(3.0f, Math.min(fitW, fitH)));

        int boardW = (int) (side * BingoBoardHud.STEP * scale);
        int originX = (this.field_22789 - boardW) / 2;
        // The board is square, so boardW also serves as its height for vertical centring. The top
        // is held at least 40 pixels down, below the title.
        int originY = Math.max(40, (this.field_22790 - boardW) / 2);

        // In deathmatch, the grid drawer is told to suppress opponents' progress.
        boolean suppressOpponentProgress = NetManager.get().isDeathmatch();
        BingoBoardHud.drawBoardGrid(matrices, this.field_22787, match, suppressOpponentProgress, originX, originY, scale);

        // Hit-testing uses the same origin and scale as drawing, so the tooltip always belongs to
        // the cell visible under the mouse.
        BingoCell hovered = BingoBoardHud.cellAt(board, originX, originY, scale, mouseX, mouseY);
        if (hovered != null) {
            setTooltipFromList(BingoBoardHud.cellTooltipLines(this.field_22787, hovered));
        }
    }
}
