/*
 * Tests the hooks inside one solo match that every test in the class shares. The checks cover the
 * HUD frame, a death cause that completes a custom task, the temple TNT pressure plate that reacts
 * only to players, and the update notice. @BeforeAll builds the match and the TNT room once, so
 * the tests run in @Order sequence on the same world. The update test runs last because its
 * ReturningScreen heads back to the lobby.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.CustomTaskTracker;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.ModUpdateScreen;
import com.syvevel.client.gui.screen.RankedHomeScreen;
import com.syvevel.client.gui.screen.ReturningScreen;
import com.syvevel.client.net.ModUpdater;
import com.syvevel.client.net.UpdaterTest;
import com.syvevel.stub.TestClient;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2440;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** 接上的钩子：HUD 帧、死因、神殿压力板、更新提示；前三项在一局单人对局里，最后一项经过渡界面退回大厅。 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HooksTest {
    /**
     * A single shared instance serves two uses. Its default state is the block placed in the
     * world, and output() calls method_9434 on it by reflection.
     */
    private static final class_2440 PLATE = new class_2440();
    /**
     * This is the corner of the 3×3 TNT layer set in soloMatch. templePlateCountsOnlyPlayers uses
     * it again to find the plate at offset (1, 2, 1).
     */
    private static class_2338 tnt;

    private static class_3218 overworld() { return TestClient.client().method_1576().method_3847(class_1937.field_25179); }

    /**
     * Returns the class_3222 on the server from method_1576 whose key matches method_5667 of the
     * client player, so damage and movement act on the server-side entity.
     */
    private static class_3222 serverPlayer() {
        class_310 c = TestClient.client();
        return c.method_1576().method_3760().method_14602(c.field_1724.method_5667());
    }

    /** 单人开局；出生点下方放 3×3 TNT 与其上的压力板（神殿 TNT 房），世界就绪后的扫描会记下这块板。 */
    @BeforeAll
    static void soloMatch() {
        SoloMatchTest.startDealt(false);
        class_3218 w = overworld();
        // The offsets i / 3 and i % 3 cover 0..2 on x and z. For example, i = 5 gives (1, 0, 2),
        // and i = 4 is the centre (1, 0, 1).
        tnt = w.method_27911().method_10069(4, -10, 4);
        for (int i = 0; i < 9; i++) w.method_8652(tnt.method_10069(i / 3, 0, i % 3), class_2246.field_10375.method_9564(), 3);
        // The plate sits two blocks above the centre TNT. It is placed before the wait for
        // counting so that the world-ready scan can find it.
        w.method_8652(tnt.method_10069(1, 2, 1), PLATE.method_9564(), 3);
        SoloMatchTest.tickUntil(MatchManager::isMatchCounting, 400);
    }

    @AfterAll
    static void leave() { SoloMatchTest.exit(); }

    @Test
    @Order(1)
    void hudFrameDrawsBoardAndPlayerList() {
        class_310 c = TestClient.client();
        // field_1907 is held for exactly one tick and reset in finally, so the later tests start
        // with it false.
        c.field_1690.field_1907.method_23481(true);
        try {
            TestClient.tick(1);
        } finally {
            c.field_1690.field_1907.method_23481(false);
        }
        BingoBoard board = MatchManager.getCurrent().get().getBoard();
        // The expected text depends on the win rule. Under BINGO it is the row hint. Otherwise it
        // is completed count over target, taken from the live board.
        String boardLine = WinCondition.rule() == WinCondition.Rule.BINGO ? ClientTexts.t("完成任意一行", "Complete any row,")
                : ScreenTexts.HUD_PROGRESS.text(board.getCompletedCount(), WinCondition.winTarget()).getString();
        List<String> drawn = c.field_1772.drawn;
        assertTrue(drawn.contains(boardLine), drawn.toString());
        assertTrue(drawn.contains(ClientTexts.t("当前比赛：", "Current Match:")), drawn.toString());
    }

    @Test
    @Order(2)
    void cactusDeathCompletesTheTask() {
        // The player takes 100 damage from a source named cactus. One tick later the cactus_death
        // task must be recorded as completed.
        serverPlayer().method_5643(new class_1282("cactus"), 100.0F);
        TestClient.tick(1);
        assertTrue(CustomTaskTracker.isCompleted("syvevel:cactus_death"));
    }

    @Test
    @Order(3)
    void templePlateCountsOnlyPlayers() throws ReflectiveOperationException {
        class_3218 w = overworld();
        // other is 8 blocks along x, outside the recorded room. There the mob gives the normal
        // output of 15. On the recorded plate the same mob gives 0, and only the player gives 15.
        class_2338 plate = tnt.method_10069(1, 2, 1), other = plate.method_10069(8, 0, 0);
        assertTrue(MatchManager.isTempleTntPlate(w, plate));
        class_1308 mob = new class_1308(class_1299.field_6051, w);
        w.method_8649(mob);
        mob.method_5814(other.method_10263() + 0.5, other.method_10264(), other.method_10260() + 0.5);
        assertEquals(15, output(w, other));
        mob.method_5814(plate.method_10263() + 0.5, plate.method_10264(), plate.method_10260() + 0.5);
        assertEquals(0, output(w, plate));
        serverPlayer().method_5814(plate.method_10263() + 0.5, plate.method_10264(), plate.method_10260() + 0.5);
        assertEquals(15, output(w, plate));
    }

    /**
     * Calls method_9434 of PLATE by reflection with setAccessible. The result is computed for any
     * position, whether or not a plate block is there.
     */
    private static int output(class_1937 w, class_2338 pos) throws ReflectiveOperationException {
        Method m = class_2440.class.getDeclaredMethod("method_9434", class_1937.class, class_2338.class);
        m.setAccessible(true);
        return (int) m.invoke(PLATE, w, pos);
    }

    /** 更新站替身给出新版：进大厅的节流检查（上次检查已在间隔之前）登记提示，退回大厅途中先显示更新界面。 */
    @Test
    @Order(4)
    void newerVersionOnTheSiteOpensUpdateScreenOnTheWayToTheLobby(@TempDir Path tmp) throws Exception {
        // The default SSL factory is saved before startSite runs, so finally can restore it
        // whatever the stub site installs.
        SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsServer server = UpdaterTest.startSite(tmp, "syvevel-99.0.0.jar", new byte[] {1});
        ModUpdater u = ModUpdater.get();
        // The updater's state, mismatch and remote version are captured here, so finally can put
        // them back after the stub site has changed them.
        Object state = UpdaterTest.field("state").get(u), mismatch = UpdaterTest.field("mismatch").get(u);
        Object remote = UpdaterTest.field("remoteVersion").get(u);
        AtomicBoolean running = (AtomicBoolean) UpdaterTest.field("running").get(u);
        try {
            // Waits up to 200 × 50 ms (10 s) for any check already running, so the check started
            // below begins from idle.
            for (int i = 0; i < 200 && running.get(); i++) Thread.sleep(50);
            // Setting lastCheckAtMs to 0 makes the last check look older than the throttle
            // interval, so opening the lobby starts a new check.
            UpdaterTest.field("lastCheckAtMs").set(u, 0L);
            TestClient.open(new RankedHomeScreen(null));
            // Allows up to 15 s for that check to finish. describe() is printed if 99.0.0 was not
            // picked up.
            for (int i = 0; i < 300 && running.get(); i++) Thread.sleep(50);
            assertEquals("99.0.0", u.remoteVersion(), u.describe());
            TestClient.open(new ReturningScreen(false));
            // The update screen must take over within 200 ticks of opening the returning screen.
            SoloMatchTest.tickUntil(() -> TestClient.current() instanceof ModUpdateScreen, 200);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
            server.stop(0);
            UpdaterTest.field("state").set(u, state);
            UpdaterTest.field("mismatch").set(u, mismatch);
            UpdaterTest.field("remoteVersion").set(u, remote);
        }
    }
}
