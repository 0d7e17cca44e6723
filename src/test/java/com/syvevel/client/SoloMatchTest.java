/*
 * Plays a whole solo match through the UI and provides helpers that other tests reuse. tickUntil
 * polls a condition tick by tick. startDealt starts a world with a randomly dealt board and stops
 * at preview. exit leaves the match world and clears match state. The main test drafts by
 * clicking, waits out the countdown, completes cells until the win, and expects the result screen.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.domain.BingoCell;
import com.syvevel.client.domain.DraftPhase;
import com.syvevel.client.gui.screen.BoardPreviewScreen;
import com.syvevel.client.gui.screen.CustomRoomSettingsScreen;
import com.syvevel.client.gui.screen.DraftScreen;
import com.syvevel.client.gui.screen.RankedHomeScreen;
import com.syvevel.client.gui.screen.ResultScreen;
import com.syvevel.client.seed.SeedLibrary;
import com.syvevel.client.util.ClientUtils;
import com.syvevel.stub.TestClient;

import org.junit.jupiter.api.Test;

/** J12 单人对局：大厅单人按钮 → 种子库取种建世界 → 按 B 选牌 → 预览 → 倒计时 → 经成就追踪器完成格子 → 获胜 → 结算界面。 */
class SoloMatchTest {

    /**
     * The condition is checked before each tick, so nothing ticks if it already holds. After max
     * ticks the test fails and shows the screen text.
     */
    static void tickUntil(java.util.function.BooleanSupplier c, int max) {
        for (int i = 0; i < max && !c.getAsBoolean(); i++) TestClient.tick(1);
        assertTrue(c.getAsBoolean(), TestClient.screen());
    }

    /** 单人开局（系统发牌）：建世界、发牌后停在预览；counting 时再等到正式开局。 */
    static void startDealt(boolean counting) {
        // boardAssign is static, so it is forced to random only around the world start. finally
        // restores it even if startSoloWorld throws.
        int assign = CustomRoomSettingsScreen.boardAssign;
        CustomRoomSettingsScreen.boardAssign = CustomRoomSettingsScreen.BOARD_ASSIGN_RANDOM;
        try {
            MatchManager.markPendingDraft();
            assertNull(MatchManager.startSoloWorld());
            TestClient.tick(1);
        } finally {
            CustomRoomSettingsScreen.boardAssign = assign;
        }
        assertTrue(MatchManager.isBoardPreviewActive(), TestClient.screen());
        // When counting is false the caller gets the preview phase and can act before the match
        // begins.
        if (counting) tickUntil(MatchManager::isMatchCounting, 400);
    }

    /**
     * One tick runs before leaving and one after clearing.
     */
    static void exit() {
        TestClient.tick(1);
        MatchManager.exitMatchWorld();
        MatchManager.clear();
        TestClient.tick(1);
    }

    @Test
    void soloButtonDraftsPreviewsCountsDownAndWins() {
        SeedLibrary.overrideFromServer("77:88:99\n");
        try {
            TestClient.open(new RankedHomeScreen(null));
            // #0 and then #3 on the lobby start a solo world. The single library entry makes its
            // seed 77.
            TestClient.click("#0");
            TestClient.click("#3");
            assertEquals(77L, ClientUtils.getCurrentWorldSeed());
            TestClient.tick(1);
            DraftPhase draft = MatchManager.getDraftPhase();
            assertNotNull(draft, TestClient.screen());
            TestClient.run("key B");
            TestClient.tick(1);
            DraftScreen screen = assertInstanceOf(DraftScreen.class, TestClient.current());
            while (!draft.isComplete()) {
                // B is chosen only when B's method_12836 is "minecraft" and A's is not; every
                // other case clicks A. x = 463 picks B and 391 picks A, both at y = 86. The loop
                // repeats until the draft is complete.
                boolean b = !draft.getOptionA().method_688().method_12836().equals("minecraft")
                        && draft.getOptionB().method_688().method_12836().equals("minecraft");
                screen.method_25402(b ? 463 : 391, 86, 0);
            }
            TestClient.tick(1);
            assertInstanceOf(BoardPreviewScreen.class, TestClient.current());
            tickUntil(MatchManager::isMatchCounting, 400);
            // 原版成就经追踪器授予；自定义任务格按 CustomTaskTracker 完成时的同一调用记入
            for (BingoCell c : MatchManager.getCurrent().get().getBoard().getCells()) {
                // The loop stops as soon as the win ends counting, so no cells after the winning
                // one are completed.
                if (!MatchManager.isMatchCounting()) break;
                if (c.getAdvancementId().startsWith("minecraft:")) TestClient.run("grant " + c.getAdvancementId() + " done");
                else MatchManager.onAdvancementCompleted(c.getAdvancementId());
                TestClient.tick(1);
                assertTrue(c.isCompleted(), c.getAdvancementId());
            }
            // The result screen may come several ticks after the last cell, so up to 200 ticks are
            // allowed.
            tickUntil(() -> TestClient.current() instanceof ResultScreen, 200);
            assertTrue(MatchManager.getCurrent().get().getBoard().isTargetReached());
        } finally {
            SeedLibrary.load();
            exit();
        }
    }
}
