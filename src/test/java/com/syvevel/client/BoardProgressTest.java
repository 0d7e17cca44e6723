/*
 * Runs a dealt solo match end to end: a barrel placed in the player's inventory must be picked up
 * by the custom-task tracker within one tick and counted on the board. Pressing J must open the
 * board screen, and its Task List button must list the first cell's title, whole or shortened with
 * an ellipsis.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.CustomTaskTracker;
import com.syvevel.client.gui.screen.BoardScreen;
import com.syvevel.client.gui.screen.BoardTasksScreen;
import com.syvevel.stub.TestClient;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** J13 卡板进度：每 tick 检查自定义任务（背包里有木桶 → 完成并记入卡板），J 键打开卡板界面与任务清单。 */
class BoardProgressTest {

    @Test
    void customTaskTicksIntoTheBoardAndKeyJShowsIt() {
        try {
            SoloMatchTest.startDealt(true);
            BingoBoard board = MatchManager.getCurrent().get().getBoard();
            // index is -1 when the dealt board has no barrel cell; then the completed count must
            // stay unchanged.
            int index = board.indexOf("syvevel:barrel"), before = board.getCompletedCount();
            class_746 p = TestClient.client().field_1724;
            p.field_7514.method_5447(3, new class_1799(class_1802.field_16307));
            // One tick is enough for the tracker to notice the barrel.
            TestClient.tick(1);
            assertTrue(CustomTaskTracker.isCompleted("syvevel:barrel"));
            assertEquals(before + (index >= 0 ? 1 : 0), board.getCompletedCount());
            TestClient.run("key J");
            // The key press is only processed on the next tick, which is when the screen opens.
            TestClient.tick(1);
            assertInstanceOf(BoardScreen.class, TestClient.current());
            String cell = board.getCells().get(0).getTitle().getString();
            TestClient.click("Task List");
            assertInstanceOf(BoardTasksScreen.class, TestClient.current());
            // 第 1 格的标题，过长时界面裁成前缀加 "…"
            String screen = TestClient.screen();
            List<String> drawn = TestClient.client().field_1772.drawn;
            // The text drawn right after the "1." label is the first row's title.
            String shown = drawn.get(drawn.indexOf("1.") + 1);
            // A shortened title must equal a prefix of the full title plus "…". The screen dump is
            // the failure message.
            assertTrue(shown.equals(cell) || shown.endsWith("…") && cell.startsWith(shown.substring(0, shown.length() - 1)), screen);
        } finally {
            // Always leaves the match so later tests do not start inside one.
            SoloMatchTest.exit();
        }
    }
}
