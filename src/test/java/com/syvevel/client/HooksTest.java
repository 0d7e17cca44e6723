package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.domain.BingoBoard;
import com.syvevel.client.domain.CustomTaskTracker;
import com.syvevel.client.domain.WinCondition;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.CustomRoomSettingsScreen;
import com.syvevel.client.gui.screen.ModUpdateScreen;
import com.syvevel.client.gui.screen.ReturningScreen;
import com.syvevel.client.net.ModUpdater;
import com.syvevel.stub.TestClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** 接上的钩子：HUD 帧、死因、神殿压力板、更新提示；前三项在一局单人对局里，最后一项退回大厅。 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HooksTest {
    private static final class_2440 PLATE = new class_2440();
    private static class_2338 tnt;

    private static class_3218 overworld() { return TestClient.client().method_1576().method_3847(class_1937.field_25179); }

    private static class_3222 serverPlayer() {
        class_310 c = TestClient.client();
        return c.method_1576().method_3760().method_14602(c.field_1724.method_5667());
    }

    /** 单人开局（随机发牌）；出生点下方放 3×3 TNT 与其上的压力板（神殿 TNT 房），世界就绪后的扫描会记下这块板。 */
    @BeforeAll
    static void soloMatch() {
        int assign = CustomRoomSettingsScreen.boardAssign;
        CustomRoomSettingsScreen.boardAssign = CustomRoomSettingsScreen.BOARD_ASSIGN_RANDOM;
        MatchManager.markPendingDraft();
        assertNull(MatchManager.startSoloWorld());
        class_3218 w = overworld();
        tnt = w.method_27911().method_10069(4, -10, 4);
        for (int dx = 0; dx < 3; dx++)
            for (int dz = 0; dz < 3; dz++) w.method_8652(tnt.method_10069(dx, 0, dz), class_2246.field_10375.method_9564(), 3);
        w.method_8652(tnt.method_10069(1, 2, 1), PLATE.method_9564(), 3);
        for (int i = 0; i < 600 && !MatchManager.isMatchCounting(); i++) TestClient.tick(1);
        CustomRoomSettingsScreen.boardAssign = assign;
        assertTrue(MatchManager.isMatchCounting(), TestClient.screen());
    }

    @Test
    @Order(1)
    void hudFrameDrawsBoardAndPlayerList() {
        class_310 c = TestClient.client();
        c.field_1690.field_1907.method_23481(true);
        try {
            TestClient.tick(1);
        } finally {
            c.field_1690.field_1907.method_23481(false);
        }
        BingoBoard board = MatchManager.getCurrent().get().getBoard();
        String boardLine = WinCondition.rule() == WinCondition.Rule.BINGO ? ClientTexts.t("完成任意一行", "Complete any row,")
                : ScreenTexts.HUD_PROGRESS.text(board.getCompletedCount(), WinCondition.winTarget()).getString();
        List<String> drawn = c.field_1772.drawn;
        assertTrue(drawn.contains(boardLine), drawn.toString());
        assertTrue(drawn.contains(ClientTexts.t("当前比赛：", "Current Match:")), drawn.toString());
    }

    @Test
    @Order(2)
    void cactusDeathCompletesTheTask() {
        serverPlayer().method_5643(new class_1282("cactus"), 100.0F);
        TestClient.tick(1);
        assertTrue(CustomTaskTracker.isCompleted("syvevel:cactus_death"));
    }

    @Test
    @Order(3)
    void templePlateCountsOnlyPlayers() throws ReflectiveOperationException {
        class_3218 w = overworld();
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

    private static int output(class_1937 w, class_2338 pos) throws ReflectiveOperationException {
        Method m = class_2440.class.getDeclaredMethod("method_9434", class_1937.class, class_2338.class);
        m.setAccessible(true);
        return (int) m.invoke(PLATE, w, pos);
    }

    /** 无更新站替身：像检查发现新版那样记下远端版本，再走版本被拒时的 requestPromptOnce。 */
    @Test
    @Order(4)
    void newerVersionOpensUpdateScreenOnTheWayToTheLobby() throws ReflectiveOperationException {
        Field remote = ModUpdater.class.getDeclaredField("remoteVersion");
        remote.setAccessible(true);
        remote.set(ModUpdater.get(), "99.0.0");
        ModUpdater.get().requestPromptOnce();
        TestClient.open(new ReturningScreen(false));
        for (int i = 0; i < 200 && !(TestClient.current() instanceof ModUpdateScreen); i++) TestClient.tick(1);
        assertInstanceOf(ModUpdateScreen.class, TestClient.current(), TestClient.screen());
    }
}
