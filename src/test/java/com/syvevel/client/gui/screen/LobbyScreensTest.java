package com.syvevel.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.client.ModCompat;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.net.NetManager;
import com.syvevel.stub.TestClient;
import com.syvevel.stub.launch.client.StubClient;

import java.util.UUID;

import net.minecraft.class_2585;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

/** 大厅、自定义房间、个人资料与模组检查界面：逐个按按钮，看到达的界面或发起的调用。 */
class LobbyScreensTest {

    private static class_437 clickFrom(class_437 screen, String button) {
        TestClient.open(screen);
        String r = TestClient.click(button);
        assertTrue(r.startsWith("clicked"), r + "\n" + TestClient.screen());
        return TestClient.current();
    }

    private static String label(int i) {
        return StubClient.buttons(TestClient.current()).get(i).method_25369().getString();
    }

    @Test
    void rankedHomeLeadsToEveryPart() throws InterruptedException {
        class_437 title = new class_437(new class_2585("parent")) { };
        assertInstanceOf(ProfileScreen.class, clickFrom(new RankedHomeScreen(title), "#4"));
        assertInstanceOf(LeaderboardScreen.class, clickFrom(new RankedHomeScreen(title), "#5"));
        assertInstanceOf(PlayerQueryScreen.class, clickFrom(new RankedHomeScreen(title), "#6"));
        assertInstanceOf(SettingsScreen.class, clickFrom(new RankedHomeScreen(title), "#7"));
        assertSame(title, clickFrom(new RankedHomeScreen(title), "#8"));
        // 模式按钮选中后不可再按，故只点不查；休闲 → 自定义房间
        TestClient.open(new RankedHomeScreen(title));
        TestClient.click("#2");
        TestClient.click("#3");
        assertInstanceOf(CustomRoomScreen.class, TestClient.current());
        // 排位：开始 → 入队（离线时先连接），按钮变为取消；再按离开队列
        TestClient.open(new RankedHomeScreen(title));
        TestClient.click("#1");
        TestClient.click("#3");
        String cancel = ScreenTexts.CANCEL.text().getString();
        for (int i = 0; i < 100 && !label(3).equals(cancel); i++) { TestClient.tick(1); Thread.sleep(20); }
        assertEquals(cancel, label(3));
        TestClient.click("#3");
        for (int i = 0; i < 100 && label(3).equals(cancel); i++) { TestClient.tick(1); Thread.sleep(20); }
        assertNotEquals(cancel, label(3));
    }

    @Test
    void customRoomOpensSettingsAndJoin() {
        RankedHomeScreen home = new RankedHomeScreen(null);
        int mode = CustomRoomScreen.mode;
        clickFrom(new CustomRoomScreen(home), "#2");
        assertEquals(3 - mode, CustomRoomScreen.mode);
        CustomRoomScreen.mode = mode;
        assertEquals(mode == 2 ? Math.max(2, NetManager.get().playerCount()) : 2, CustomRoomScreen.serverSlots());
        assertEquals(UUID.fromString("00000000-0000-0000-0000-00000000000a"), CustomRoomScreen.uuidOf("0000000000000000000000000000000a"));
        CustomRoomScreen room = new CustomRoomScreen(home);
        assertInstanceOf(CustomRoomSettingsScreen.class, clickFrom(room, "#3"));
        TestClient.click("#0");
        assertSame(room, TestClient.current());
        if (NetManager.get().isOnline()) {
            TestClient.click("#1");
            assertInstanceOf(JoinRoomScreen.class, TestClient.current());
        }
        assertSame(home, clickFrom(new CustomRoomScreen(home), "#4"));
    }

    @Test
    void profileOpensRankDetailAndMatchData() {
        RankedHomeScreen home = new RankedHomeScreen(null);
        PlayerStats.MatchRecord rec = new PlayerStats.MatchRecord();
        rec.ranked = true;
        rec.won = true;
        rec.timeMs = 90_000L;
        rec.oppName = "opp";
        ProfileScreen.ProfileTarget t = new ProfileScreen.ProfileTarget("me", UUID.randomUUID(), 1234, java.util.List.of(rec));
        clickFrom(new ProfileScreen(home, t), "#1");
        assertTrue(TestClient.screen().contains("opp"), TestClient.screen());
        assertInstanceOf(RankDetailScreen.class, clickFrom(new ProfileScreen(home, t), "#3"));
        assertInstanceOf(MatchDataScreen.class, clickFrom(new ProfileScreen(home, t), "#4"));
        assertSame(home, clickFrom(new ProfileScreen(home, t), "#5"));
    }

    @Test
    void modCheckContinuesOnlyWhenMatchesAreAllowed() {
        class_442 title = new class_442();
        TestClient.open(new ModCheckScreen(title));
        int buttons = StubClient.buttons(TestClient.current()).size();
        if (ModCompat.canEnterMatch()) {
            assertEquals(2, buttons);
            assertInstanceOf(RankedHomeScreen.class, clickFrom(new ModCheckScreen(title), "#0"));
        } else {
            assertEquals(1, buttons);
            assertSame(title, clickFrom(new ModCheckScreen(title), "#0"));
        }
    }
}
