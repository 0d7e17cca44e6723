package com.syvevel.client.net;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.syvevel.client.MatchManager;
import com.syvevel.client.config.PlayerStats;
import com.syvevel.client.config.ScreenTexts;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.domain.BingoCell;
import com.syvevel.client.domain.BingoMatch;
import com.syvevel.client.domain.OnlineDraft;
import com.syvevel.client.gui.screen.BoardPreviewScreen;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.CustomRoomScreen;
import com.syvevel.client.gui.screen.CustomRoomSettingsScreen;
import com.syvevel.client.gui.screen.OnlineDraftScreen;
import com.syvevel.client.gui.screen.OpponentWaitScreen;
import com.syvevel.client.gui.screen.RankedHomeScreen;
import com.syvevel.client.gui.screen.ResultScreen;
import com.syvevel.client.gui.screen.ReturningScreen;
import com.syvevel.stub.TestClient;
import com.syvevel.stub.launch.client.StubClient;
import com.syvevel.stub.server.GameServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 联机对局全程（对本机游戏服务器替身，第二名玩家为裸 WebSocket）：排位匹配、房间聊天命令、对局、终局、断线重连。 */
class OnlineMatchTest {
    private static final NetManager A = NetManager.get();
    private GameServer server;
    private String url, oldUrl;
    private byte[] stats;
    private final Path statsFile = FabricLoader.getInstance().getConfigDir().resolve("syvevel/stats.json");

    @BeforeEach
    void start() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new GameServer(port, null, null);
        server.startAndWait();
        url = "ws://127.0.0.1:" + port + "/";
        oldUrl = SyveVelOptions.get().serverUrl;
        SyveVelOptions.get().serverUrl = url;
        stats = Files.exists(statsFile) ? Files.readAllBytes(statsFile) : null;
    }

    @AfterEach
    void stop() throws Exception {
        A.disconnect();
        TestClient.tick(3);
        MatchManager.exitMatchWorld();
        MatchManager.clear();
        TestClient.tick(1);
        SyveVelOptions.get().serverUrl = oldUrl;
        CustomRoomSettingsScreen.boardSize = 2;
        CustomRoomSettingsScreen.winMode = 0;
        CustomRoomSettingsScreen.boardAssign = 1;
        CustomRoomSettingsScreen.draftout = 0;
        if (stats != null) Files.write(statsFile, stats);
        PlayerStats.load();
        ReconnectSession.clear();
        server.stop(1000);
    }

    static void until(BooleanSupplier c, int max) throws InterruptedException {
        for (int i = 0; i < max && !c.getAsBoolean(); i++) { TestClient.tick(1); Thread.sleep(10); }
        assertTrue(c.getAsBoolean(), TestClient.screen() + "\n" + A.statusText());
    }

    static void press(String b) {
        String r = TestClient.click(b);
        assertTrue(r.startsWith("clicked"), r + "\n" + TestClient.screen());
    }

    static String label(int i) { return StubClient.buttons(TestClient.current()).get(i).method_25369().getString(); }

    static BingoMatch match() { return MatchManager.getCurrent().get(); }

    static List<String> chat() { return TestClient.client().field_1705.method_1743().stubMessages; }

    /** 一帧渲染（HUD 或界面）画出的文字。 */
    static String frame() {
        TestClient.tick(1);
        return String.join("\n", TestClient.client().field_1772.drawn);
    }

    /** 对手 b 的一格 / 本方经成就追踪器完成第 i 格。 */
    static void grant(int i) {
        BingoCell c = match().getBoard().getCells().get(i);
        if (c.getAdvancementId().startsWith("minecraft:")) TestClient.run("grant " + c.getAdvancementId() + " done");
        else MatchManager.onAdvancementCompleted(c.getAdvancementId());
        TestClient.tick(1);
    }

    /** 终局动画 → 结算 → 返回（大厅或房间）。 */
    static void resultAndReturn(Class<?> dest) throws InterruptedException {
        until(() -> TestClient.current() instanceof ResultScreen, 300);
        press("#0");
        assertInstanceOf(ReturningScreen.class, TestClient.current());
        until(() -> dest.isInstance(TestClient.current()), 300);
        assertNull(TestClient.client().field_1687);
    }

    @Test
    void rankedSearchDraftPreviewPlayAndForfeitWin() throws Exception {
        TestClient.open(new RankedHomeScreen(null));
        until(A::isOnline, 300);
        TestClient.click("#1");
        press("#3");
        until(A::inQueue, 300);
        NetManagerTest.Raw b = new NetManagerTest.Raw(url, "Bob");
        String bob = b.json(Protocol.S_WELCOME).get(Protocol.K_UUID).getAsString();
        b.send(Protocol.C_MATCH_JOIN);
        until(A::matchFound, 300);
        assertEquals(ScreenTexts.MATCHMAKING_CONFIRM.text().getString(), label(3));
        press("#3");
        b.send(Protocol.C_MATCH_ACCEPT);
        b.json(Protocol.S_MATCH_START);
        // 融合种子建世界 → 上报候选 → 服务端选牌
        until(() -> TestClient.current() instanceof OnlineDraftScreen, 600);
        assertTrue(MatchManager.isSyveVelWorld());
        assertTrue(A.matchedByQueue());
        OnlineDraftScreen screen = (OnlineDraftScreen) TestClient.current();
        OnlineDraft d = A.draft();
        int sent = -1;
        while (!d.isFinished()) {
            if (d.isMyTurn()) screen.method_25402(TestClient.client().field_1755.field_22789 / 2 - 36, 92, 0);
            else if (bob.equals(d.currentTurnUuid()) && sent != d.round()) {
                sent = d.round();
                b.send(Protocol.C_DRAFT_PICK, Protocol.K_SLOT, sent, Protocol.K_CHOICE, 1);
            }
            TestClient.tick(1);
            Thread.sleep(10);
        }
        assertEquals(d.picksPerPlayer(), d.myPickCount());
        until(() -> TestClient.current() instanceof BoardPreviewScreen, 800);
        until(MatchManager::isMatchCounting, 2000);
        assertEquals(OnlineDraft.CELLS, match().getBoard().getCells().size());
        // 对手格子与进度、本方格子上报
        b.cell(0);
        b.send(Protocol.C_MATCH_ADV, "adv", "minecraft:story/mine_stone");
        until(() -> match().isOpponentDone(0) && chat().stream().anyMatch(l -> l.startsWith("Bob ") && l.contains("[")), 300);
        grant(1);
        assertEquals(1, ((byte[]) b.await(null))[1]);
        // 对手认输 → 本方排位胜：战绩记录、服务端补正、历史同步
        b.send(Protocol.C_MATCH_ABANDON);
        resultAndReturn(RankedHomeScreen.class);
        PlayerStats.MatchRecord rec = PlayerStats.get().history.get(0);
        assertTrue(rec.won && rec.ranked && rec.abandoned);
        assertEquals(20, rec.myDelta);
        assertEquals("Bob", rec.oppName);
        assertEquals(1020, PlayerStats.get().score);
        b.send(Protocol.C_PLAYER_QUERY, Protocol.K_NICK, A.nick());
        assertTrue(b.json(Protocol.S_PLAYER_PROFILE).getAsJsonArray(Protocol.K_HISTORY).size() > 0);
    }

    /** 房间 1v1、5×5 不重叠、系统发牌，开打；chat=true 时经聊天命令建房/开局（先进单人世界以有玩家）。 */
    private NetManagerTest.Raw dealtRoomMatch(boolean chat) throws Exception {
        CustomRoomScreen.mode = 1;
        CustomRoomSettingsScreen.boardSize = 2;
        CustomRoomSettingsScreen.boardAssign = 0;
        CustomRoomSettingsScreen.draftout = 1;
        A.connect(null);
        until(A::isOnline, 300);
        if (chat) {
            MatchManager.markPendingDraft();
            assertNull(MatchManager.startSoloWorld());
            TestClient.run("chat brroom create");
        } else A.roomCreate();
        until(() -> A.roomCode() != null, 300);
        A.pushRoomSettings();
        NetManagerTest.Raw b = new NetManagerTest.Raw(url, "Bob");
        b.json(Protocol.S_WELCOME);
        b.send(Protocol.C_ROOM_JOIN, Protocol.K_CODE, A.roomCode());
        b.send(Protocol.C_ROOM_READY, "ready", true);
        until(() -> A.playerCount() == 2 && A.players().get(1).ready && A.isDraftout(), 300);
        if (chat) TestClient.run("chat brroom start"); else A.roomStart();
        b.json(Protocol.S_MATCH_START);
        until(() -> TestClient.current() instanceof OpponentWaitScreen, 600);
        b.send(Protocol.C_DRAFT_REPORT);
        until(MatchManager::isMatchCounting, 600);
        return b;
    }

    @Test
    void chatCommandRoomDealtBoardRejectedCellPlayerListAndDraw() throws Exception {
        NetManagerTest.Raw b = dealtRoomMatch(true);
        assertFalse(A.matchedByQueue());
        // 不重叠：对手先拿的格子本方再报 → 服务端拒绝，本地撤销并记给对手
        b.cell(2);
        Thread.sleep(300);
        MatchManager.onAdvancementCompleted(match().getBoard().getCells().get(2).getAdvancementId());
        assertTrue(match().getBoard().getCells().get(2).isCompleted());
        until(() -> !match().getBoard().getCells().get(2).isCompleted() && match().isOpponentDone(2), 300);
        assertEquals(1, match().getOpponentCompletedCount());
        // 玩家列表键：比赛面板
        TestClient.client().field_1690.field_1907.method_23481(true);
        String hud;
        try { hud = frame(); } finally { TestClient.client().field_1690.field_1907.method_23481(false); }
        assertTrue(hud.contains(ClientTexts.t("当前比赛：", "Current Match:")) && hud.contains("Bob"), hud);
        // 双方同意平局 → 结算 → 回房间
        A.drawVote();
        b.send(Protocol.C_MATCH_DRAW);
        resultAndReturn(CustomRoomScreen.class);
        assertTrue(PlayerStats.get().history.get(0).draw);
        assertNotNull(A.roomCode());
        TestClient.run("chat brroom leave");
        assertNull(A.roomCode());
    }

    @Test
    void reconnectResumesReportsOfflineCellsAndShowsBanners() throws Exception {
        NetManagerTest.Raw b = dealtRoomMatch(false);
        for (org.java_websocket.WebSocket c : server.getConnections()) c.close(1001, "drop");
        until(A::isReconnecting, 300);
        String self = ScreenTexts.HUD_LINK_SELF.text("\0", "\0").getString().split("\0")[0];
        assertTrue(frame().contains(self), TestClient.client().field_1772.drawn.toString());
        grant(3);
        NetManagerTest.Raw b2 = new NetManagerTest.Raw(url, "Bob");
        b2.json(Protocol.S_WELCOME);
        until(() -> A.isOnline() && !A.isReconnecting() && !A.rejoinPending(), 600);
        byte[] cell = (byte[]) b2.await(null);
        assertEquals(3, cell[1]);
        assertEquals(A.uuid(), new String(cell, 2, cell.length - 2, StandardCharsets.UTF_8));
        assertTrue(match().getBoard().getCells().get(3).isCompleted());
        // 对手掉线：宽限倒计时横幅
        b2.ws.abort();
        until(() -> !A.opponentLinkNote().isEmpty(), 300);
        String opp = ScreenTexts.HUD_LINK_OPPONENT.text("Bob", "\0").getString().split("\0")[0];
        assertTrue(frame().contains(opp), TestClient.client().field_1772.drawn.toString());
    }
}
