/*
 * Runs a solo match's Esc menu from start to finish with a seed library holding one entry. The
 * menu must draw the board progress line and open settings and come back. Reset World must keep
 * the same board and the same seed. Change Seed must add one demerit to the old seed and then
 * replace the world. Returning to the menu must leave no world behind. The seed library and the
 * board assignment are static, so finally reloads the library and sets assignment back to draft,
 * and the next tests start from those defaults.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.screen.CustomRoomSettingsScreen;
import com.syvevel.client.gui.screen.SettingsScreen;
import com.syvevel.client.seed.SeedLibrary;
import com.syvevel.client.util.ClientUtils;
import com.syvevel.stub.TestClient;

import net.minecraft.class_433;
import net.minecraft.class_4587;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** J9 单人对局的 Esc 菜单：卡板画在菜单上、设置、重置世界（同种子沿用卡板）、换种（5 秒后降级旧种并重建）。 */
class GameMenuTest {

    @Test
    void soloMenuDrawsBoardOpensSettingsResetsAndSwapsSeed() {
        // With only one entry, the first world and the reset world must both use overworld seed 5,
        // and the seed assertion after the reset depends on that.
        SeedLibrary.overrideFromServer("5:6:7\n");
        CustomRoomSettingsScreen.boardAssign = CustomRoomSettingsScreen.BOARD_ASSIGN_RANDOM;
        try {
            SoloMatchTest.startDealt(true);
            BingoBoard board = MatchManager.getCurrent().get().getBoard();
            TestClient.run("key ESC");
            class_433 menu = assertInstanceOf(class_433.class, TestClient.current());
            // The drawn list is cleared first, so the contains check sees only the text from this
            // single method_25394 call.
            TestClient.client().field_1772.drawn.clear();
            menu.method_25394(new class_4587(), 0, 0, 0);
            // The expected progress is 0 because no cell has been completed yet.
            String progress = ScreenTexts.HUD_PROGRESS.text(0, WinCondition.winTarget()).getString();
            assertTrue(TestClient.client().field_1772.drawn.contains(progress), TestClient.client().field_1772.drawn.toString());
            TestClient.click("Settings");
            assertInstanceOf(SettingsScreen.class, TestClient.current());
            TestClient.run("key ESC");
            assertSame(menu, TestClient.current());

            TestClient.click("Reset World");
            // The reset world must get back to counting within 5 ticks and keep the same board
            // instance, not deal a new one.
            SoloMatchTest.tickUntil(MatchManager::isMatchCounting, 5);
            assertSame(board, MatchManager.getCurrent().get().getBoard());
            assertEquals(5L, ClientUtils.getCurrentWorldSeed());

            // The demerit count is read before Change Seed, so the later check can demand exactly
            // one more.
            int demerits = SeedLibrary.demeritOf(SeedLibrary.Dim.OVERWORLD, 5L);
            class_638 world = TestClient.client().field_1687;
            TestClient.run("key ESC");
            TestClient.click("Change Seed");
            assertNull(TestClient.current());
            // 100 ticks is five seconds at 20 ticks per second. By then the old seed has been
            // demoted but the world is still the same, and two more ticks must bring a new world
            // object.
            TestClient.tick(100);
            assertEquals(demerits + 1, SeedLibrary.demeritOf(SeedLibrary.Dim.OVERWORLD, 5L));
            TestClient.tick(2);
            assertNotSame(world, TestClient.client().field_1687);
            assertTrue(MatchManager.isPreMatchPhase(), TestClient.screen());
            SoloMatchTest.tickUntil(MatchManager::isMatchCounting, 400);
            TestClient.run("key ESC");
            TestClient.click("menu.returnToMenu");
            assertNull(TestClient.client().field_1687);
            assertFalse(MatchManager.isSyveVelWorld());
            assertFalse(MatchManager.isPlaying());
        } finally {
            SeedLibrary.load();
            CustomRoomSettingsScreen.boardAssign = CustomRoomSettingsScreen.BOARD_ASSIGN_DRAFT;
            SoloMatchTest.exit();
        }
    }
}
