/*
 * Drives the ranked home, custom room, profile and mod-check screens through TestClient against
 * one local GameServer that all tests share. Each test opens a screen, presses buttons by position
 * and checks either the screen that follows or the NetManager call it triggers. startServer points
 * the options' server URL at the local port and connects the NetManager singleton. stopServer
 * disconnects and restores the URL. Buttons are addressed as #n by index, so reordering a screen's
 * buttons changes what these tests press.
 */
package com.syvevel.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.client.ModCompat;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.net.NetManager;
import com.syvevel.stub.TestClient;
import com.syvevel.stub.launch.client.StubClient;
import com.syvevel.stub.server.GameServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2585;
import net.minecraft.class_437;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 大厅、自定义房间、个人资料与模组检查界面（对本机游戏服务器替身）：逐个按按钮，看到达的界面或发起的调用。 */
class LobbyScreensTest {
    private static GameServer server;
    private static String oldUrl;
    private static final NetManager NET = NetManager.get();

    @BeforeAll
    static void startServer() throws Exception {
        int port;
        // Binding to port 0 and closing the socket at once yields a free local port for the
        // server.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new GameServer(port, null, null);
        server.startAndWait();
        oldUrl = SyveVelOptions.get().serverUrl;
        SyveVelOptions.get().serverUrl = "ws://127.0.0.1:" + port + "/";
        // The URL option is set to the local server before connect(null) is called, so the
        // connection goes to that port.
        NET.connect(null);
    }

    @AfterAll
    static void stopServer() throws Exception {
        NET.disconnect();
        SyveVelOptions.get().serverUrl = oldUrl;
        server.stop(1000);
    }

    private static void until(BooleanSupplier c) throws InterruptedException {
        TestClient.until(c, 250, 20, () -> "");
    }

    private static void press(String button) { TestClient.press(button); }

    /**
     * Opens the given screen, presses one button and returns whatever screen is current
     * afterwards. Each navigation check therefore starts from a fresh instance.
     */
    private static class_437 clickFrom(class_437 screen, String button) {
        TestClient.open(screen);
        press(button);
        return TestClient.current();
    }

    private static String label(int i) { return TestClient.label(i); }

    @Test
    void rankedHomeLeadsToEveryPart() throws InterruptedException {
        // An anonymous class_437 serves as the parent so that pressing #8 can be checked to return
        // exactly this instance.
        class_437 parent = new class_437(new class_2585("parent")) { };
        assertInstanceOf(ProfileScreen.class, clickFrom(new RankedHomeScreen(parent), "#4"));
        assertInstanceOf(LeaderboardScreen.class, clickFrom(new RankedHomeScreen(parent), "#5"));
        assertInstanceOf(PlayerQueryScreen.class, clickFrom(new RankedHomeScreen(parent), "#6"));
        assertInstanceOf(SettingsScreen.class, clickFrom(new RankedHomeScreen(parent), "#7"));
        assertSame(parent, clickFrom(new RankedHomeScreen(parent), "#8"));
        // 选中的模式按钮不可按，故模式只点不查：休闲 → 自定义房间
        TestClient.open(new RankedHomeScreen(parent));
        // click selects the casual mode without any check; press on #3 then acts in that mode.
        TestClient.click("#2");
        press("#3");
        assertInstanceOf(CustomRoomScreen.class, TestClient.current());
        // 排位：开始匹配 → 入队，按钮变为取消；再按则离开队列
        TestClient.open(new RankedHomeScreen(parent));
        // Matchmaking needs a live connection, so the test waits for NetManager to be online
        // before choosing ranked.
        until(NET::isOnline);
        TestClient.click("#1");
        press("#3");
        until(NET::inQueue);
        // One tick lets the screen refresh its labels after the queue state changed, before label
        // 3 is read.
        TestClient.tick(1);
        assertEquals(ScreenTexts.CANCEL.text().getString(), label(3));
        press("#3");
        until(() -> !NET.inQueue());
        TestClient.tick(1);
        assertEquals(ScreenTexts.HOME_SEARCH_MATCH.text().getString(), label(3));
    }

    @Test
    void customRoomCreatesReadiesChatsAndLeaves() throws Exception {
        RankedHomeScreen home = new RankedHomeScreen(null);
        // mode is static, and pressing #2 flips it; 3 - mode expresses the flip (1 becomes 2, 2
        // becomes 1). The old value is put back right after the check.
        int mode = CustomRoomScreen.mode;
        clickFrom(new CustomRoomScreen(home), "#2");
        assertEquals(3 - mode, CustomRoomScreen.mode);
        CustomRoomScreen.mode = mode;
        // uuidOf must insert hyphens into a plain 32-digit hex string, giving the 8-4-4-4-12 form.
        assertEquals(UUID.fromString("00000000-0000-0000-0000-00000000000a"), CustomRoomScreen.uuidOf("0000000000000000000000000000000a"));
        CustomRoomScreen room = new CustomRoomScreen(home);
        CustomRoomSettingsScreen settings = assertInstanceOf(CustomRoomSettingsScreen.class, clickFrom(room, "#3"));
        // 自定义种子：输入后进卡板编辑再返回，输入仍在，完成设置时保存
        int seedMode = CustomRoomSettingsScreen.seedMode, assign = CustomRoomSettingsScreen.boardAssign;
        // seedMode and boardAssign are static settings, so they are saved and restored.
        // seedOverworld is cleared in finally so the typed seed does not reach later tests.
        CustomRoomSettingsScreen.seedMode = 2;
        CustomRoomSettingsScreen.boardAssign = CustomRoomSettingsScreen.BOARD_ASSIGN_CUSTOM;
        try {
            TestClient.open(settings);
            TestClient.tick(1);
            press("#1");
            TestClient.run("type 12345");
            // Pressing #0 on the board editor must return to the very same settings instance; the
            // later press of #0 then has to save the seed typed before the trip.
            clickFrom(new CustomBoardScreen(settings), "#0");
            assertSame(settings, TestClient.current());
            press("#0");
            assertEquals("12345", CustomRoomSettingsScreen.seedOverworld);
        } finally {
            CustomRoomSettingsScreen.seedMode = seedMode;
            CustomRoomSettingsScreen.boardAssign = assign;
            CustomRoomSettingsScreen.seedOverworld = "";
        }
        // Completing the settings must land back on the room screen that opened them.
        assertSame(room, TestClient.current());
        // 建房、准备、聊天、离开
        until(NET::isOnline);
        // One tick after going online lets the room screen update before #0 creates the room.
        TestClient.tick(1);
        press("#0");
        // The room code appears only after the server answers the create request, so the test
        // polls for it.
        until(() -> NET.roomCode() != null);
        TestClient.tick(1);
        assertEquals(ClientTexts.t("离开房间", "Leave"), label(5));
        // After creation, serverSlots must report two slots.
        assertEquals(2, CustomRoomScreen.serverSlots());
        // 一人时开始：服务端拒绝，房间界面显示它的消息
        press("#1");
        // Waits for both the server's refusal and for the screen dump to show that exact message
        // as a text line.
        until(() -> NET.lastErrorMsg() != null && TestClient.screen().contains("text: " + NET.lastErrorMsg() + "\n"));
        press("#0");
        // In a room, the same #0 button now marks the player ready; the first player entry is
        // expected to be this client.
        until(() -> NET.players().get(0).ready);
        press("#4");
        TestClient.run("type hi");
        TestClient.run("key enter");
        // Chat log lines end with the message, so endsWith checks the echo without depending on
        // the nickname prefix.
        until(() -> NET.roomChatLog().stream().anyMatch(l -> l.endsWith("hi")));
        press("#5");
        assertSame(home, TestClient.current());
        // Leaving must return to the home screen and clear the room code.
        assertNull(NET.roomCode());
    }

    @Test
    void profileOpensRankDetailAndMatchData() {
        RankedHomeScreen home = new RankedHomeScreen(null);
        PlayerStats.MatchRecord rec = new PlayerStats.MatchRecord();
        rec.ranked = true;
        rec.won = true;
        rec.timeMs = 90_000L;
        rec.oppName = "opp";
        // The target has one ranked win of 90 000 ms against opp, so the list opened with #1 must
        // show vs opp.
        ProfileScreen.ProfileTarget t = new ProfileScreen.ProfileTarget("me", UUID.randomUUID(), 1234, List.of(rec));
        clickFrom(new ProfileScreen(home, t), "#1");
        assertTrue(TestClient.screen().contains("vs opp"), TestClient.screen());
        assertInstanceOf(RankDetailScreen.class, clickFrom(new ProfileScreen(home, t), "#3"));
        assertInstanceOf(MatchDataScreen.class, clickFrom(new ProfileScreen(home, t), "#4"));
        assertSame(home, clickFrom(new ProfileScreen(home, t), "#5"));
    }

    @Test
    void modCheckContinuesOnlyWhenMatchesAreAllowed() throws Exception {
        class_437 parent = new class_437(new class_2585("parent")) { };
        TestClient.open(new ModCheckScreen(parent));
        int buttons = StubClient.buttons(TestClient.current()).size();
        // The expected button count depends on ModCompat.canEnterMatch() in this run. When matches
        // are allowed there are two buttons and #0 continues to RankedHomeScreen; otherwise there
        // is one. The last button must always return to the parent.
        if (ModCompat.canEnterMatch()) {
            assertEquals(2, buttons);
            assertInstanceOf(RankedHomeScreen.class, clickFrom(new ModCheckScreen(parent), "#0"));
        } else {
            assertEquals(1, buttons);
        }
        assertSame(parent, clickFrom(new ModCheckScreen(parent), "#" + (buttons - 1)));
        // 玩家自装的普通模组，id 只是以 com 开头（不是包名式的库），照样点出并挡住对局
        Path jar = Files.write(Files.createDirectories(FabricLoader.getInstance().getGameDir().resolve("mods"))
                .resolve("computercraft-1.0.jar"), new byte[0]);
        // An empty jar named computercraft-1.0.jar in the game's mods folder, plus a matching
        // ModContainer, stand for a user-installed mod whose id merely starts with com.
        ModContainer mod = new ModContainer("computercraft", "ComputerCraft", "1.0");
        FabricLoader.getInstance().mods.add(mod);
        // modsJarNames is a private static field. It is set to null before the check and again
        // after cleanup, so no value from before the jar existed, and none that includes it, stays
        // in place.
        Field jarNames = ModCompat.class.getDeclaredField("modsJarNames");
        jarNames.setAccessible(true);
        jarNames.set(null, null);
        try {
            TestClient.open(new ModCheckScreen(parent));
            // With that mod present only the back button remains, and the screen must list the mod
            // by name and id.
            assertEquals(1, StubClient.buttons(TestClient.current()).size());
            assertTrue(TestClient.screen().contains("ComputerCraft (computercraft)"), TestClient.screen());
        } finally {
            FabricLoader.getInstance().mods.remove(mod);
            Files.delete(jar);
            jarNames.set(null, null);
        }
    }
}
