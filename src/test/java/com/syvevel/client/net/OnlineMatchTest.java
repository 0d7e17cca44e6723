/*
 * Drives the mod's online flows end to end against a local GameServer on a free port, with the
 * second player, Bob, played over a raw WebSocket helper. Each test works through the shared
 * NetManager and MatchManager while ticking the test client, and waits with until, which ticks and
 * sleeps 10 ms per round and fails with the manager's status text. Setup points serverUrl at the
 * local server and saves stats.json. Teardown leaves the room, disconnects, clears the match, and
 * restores the URL, the static room settings and the stats file, so each test starts from the same
 * state.
 */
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
import com.syvevel.client.seed.FusionDimensionSeeds;
import com.syvevel.client.util.ClientUtils;
import com.syvevel.client.gui.screen.BoardPreviewScreen;
import com.syvevel.client.gui.screen.BootConnectScreen;
import com.syvevel.client.gui.SkinManager;
import com.syvevel.client.gui.screen.ClientTexts;
import com.syvevel.client.gui.screen.CustomRoomScreen;
import com.syvevel.client.gui.screen.CustomRoomSettingsScreen;
import com.syvevel.client.gui.screen.LeaderboardScreen;
import com.syvevel.client.gui.screen.OnlineDraftScreen;
import com.syvevel.client.gui.screen.OpponentWaitScreen;
import com.syvevel.client.gui.screen.ProfileScreen;
import com.syvevel.client.gui.screen.RankedHomeScreen;
import com.syvevel.client.gui.screen.ResultScreen;
import com.syvevel.client.gui.screen.ReturningScreen;
import com.syvevel.stub.TestClient;
import com.syvevel.stub.server.GameServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_442;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 联机对局全程（对本机游戏服务器替身，第二名玩家为裸 WebSocket）：排位匹配、房间聊天命令、对局、终局、断线重连。 */
class OnlineMatchTest {
    /**
     * NetManager.get() instance shared by every test; it is never rebuilt, so everything a test
     * changes on it is undone in stop.
     */
    private static final NetManager A = NetManager.get();
    private GameServer server;
    private String url, oldUrl;
    /**
     * Bytes of stats.json from before the test, or null when the file did not exist; stop writes
     * them back so matches recorded here do not show up in later tests.
     */
    private byte[] stats;
    private final Path statsFile = FabricLoader.getInstance().getConfigDir().resolve("syvevel/stats.json");

    @BeforeEach
    void start() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed right away so
        // GameServer can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new GameServer(port, null, null);
        server.startAndWait();
        // startAgain later reads the port back from this URL to restart the server on the same
        // address.
        url = "ws://127.0.0.1:" + port + "/";
        oldUrl = SyveVelOptions.get().serverUrl;
        SyveVelOptions.get().serverUrl = url;
        stats = Files.exists(statsFile) ? Files.readAllBytes(statsFile) : null;
        // Empties the captured chat lines so chat assertions only see messages from this test.
        chat().clear();
    }

    @AfterEach
    void stop() throws Exception {
        // The room leave is sent while still connected; the ticks then let the client handle the
        // disconnect before the match world is exited and the match cleared.
        A.roomLeave();
        A.disconnect();
        TestClient.tick(3);
        MatchManager.exitMatchWorld();
        MatchManager.clear();
        TestClient.tick(1);
        SyveVelOptions.get().serverUrl = oldUrl;
        // These statics outlive a test, and dealtRoomMatch and the room screens change them, so
        // they are put back to their starting values here.
        CustomRoomSettingsScreen.boardSize = 2;
        CustomRoomSettingsScreen.winMode = 0;
        CustomRoomSettingsScreen.boardAssign = 1;
        CustomRoomSettingsScreen.draftout = 0;
        CustomRoomScreen.mode = 1;
        // When there was no stats file before the test, whatever the test wrote stays; the reload
        // makes the in-memory PlayerStats match the file.
        if (stats != null) Files.write(statsFile, stats);
        PlayerStats.load();
        ReconnectSession.clear();
        // The server is stopped last, with a 1000 ms timeout, after the client has already let go
        // of it.
        server.stop(1000);
    }

    /**
     * Up to max rounds of one tick plus a 10 ms sleep; for example max 300 means at least 3 s of
     * sleeping before the failure, which carries A's status text.
     */
    static void until(BooleanSupplier c, int max) throws InterruptedException {
        TestClient.until(c, max, 10, A::statusText);
    }

    static void press(String b) { TestClient.press(b); }

    static String label(int i) { return TestClient.label(i); }

    static BingoMatch match() { return MatchManager.getCurrent().get(); }

    static List<String> boardIds() { return match().getBoard().getCells().stream().map(BingoCell::getAdvancementId).collect(Collectors.toList()); }

    /**
     * Chat lines the test client has collected, read through
     * field_1705.method_1743().stubMessages; start empties it before each test.
     */
    static List<String> chat() { return TestClient.client().field_1705.method_1743().stubMessages; }

    /** 一帧渲染（HUD 或界面）画出的文字。 */
    static String frame() {
        // The tick draws one frame, and every string drawn by field_1772 in it is joined with
        // newlines, so callers can search HUD or screen text.
        TestClient.tick(1);
        return String.join("\n", TestClient.client().field_1772.drawn);
    }

    /** 本方完成第 i 格：原版成就经追踪器授予，自定义任务走 CustomTaskTracker 完成时的同一调用。 */
    static void grant(int i) {
        BingoCell c = match().getBoard().getCells().get(i);
        // minecraft: ids go through the test client's grant command; any other id is reported
        // straight to MatchManager. The tick afterwards lets the match react before the caller
        // asserts.
        if (c.getAdvancementId().startsWith("minecraft:")) TestClient.run("grant " + c.getAdvancementId() + " done");
        else MatchManager.onAdvancementCompleted(c.getAdvancementId());
        TestClient.tick(1);
    }

    /** 终局动画 → 结算 → 返回（大厅或房间）。 */
    static void resultAndReturn(Class<?> dest) throws InterruptedException {
        until(() -> TestClient.current() instanceof ResultScreen, 300);
        // #0 is the first button on the result screen, and pressing it must switch straight to
        // ReturningScreen before the destination screen appears.
        press("#0");
        assertInstanceOf(ReturningScreen.class, TestClient.current());
        until(() -> dest.isInstance(TestClient.current()), 300);
        // Once back on the destination screen, the client's field_1687 must be null.
        assertNull(TestClient.client().field_1687);
    }

    /**
     * Ranked path: queue from the home screen, Bob joins and both accept, a turn-based draft,
     * preview and countdown, a cell exchange, then Bob abandons, which gives this player a win
     * recorded with a delta of 20 and a stored score of 1020.
     */
    @Test
    void rankedSearchDraftPreviewPlayAndForfeitWin() throws Exception {
        TestClient.open(new RankedHomeScreen(null));
        until(A::isOnline, 300);
        // #1 is clicked without checking the reply, then #3 must be hit to start the search.
        TestClient.click("#1");
        press("#3");
        until(A::inQueue, 300);
        // Bob's uuid from his welcome message is kept to tell, during the draft, when it is his
        // turn.
        NetManagerTest.Raw b = new NetManagerTest.Raw(url, "Bob");
        String bob = b.json(Protocol.S_WELCOME).get(Protocol.K_UUID).getAsString();
        b.send(Protocol.C_MATCH_JOIN);
        until(A::matchFound, 300);
        TestClient.tick(1);
        // Once a match is found, button 3 shows the confirm text; pressing it accepts, and the
        // label switches to the start text before Bob has accepted.
        assertEquals(ScreenTexts.MATCHMAKING_CONFIRM.text().getString(), label(3));
        press("#3");
        TestClient.tick(1);
        assertEquals(ScreenTexts.MATCHMAKING_START.text().getString(), label(3));
        b.send(Protocol.C_MATCH_ACCEPT);
        // The seed object in Bob's match start carries ow, nether and end values, which must
        // become the world seed and the two dimension seeds once the draft screen is up.
        JsonObject seed = b.json(Protocol.S_MATCH_START).getAsJsonObject(Protocol.K_SEED);
        // 融合种子建世界 → 上报候选 → 服务端选牌
        until(() -> TestClient.current() instanceof OnlineDraftScreen, 600);
        assertTrue(A.matchedByQueue());
        assertEquals(seed.get("ow").getAsLong(), ClientUtils.getCurrentWorldSeed());
        assertEquals(seed.get("nether").getAsLong(), FusionDimensionSeeds.getNetherSeed());
        assertEquals(seed.get("end").getAsLong(), FusionDimensionSeeds.getEndSeed());
        OnlineDraftScreen screen = (OnlineDraftScreen) TestClient.current();
        OnlineDraft d = A.draft();
        // sent holds the last round Bob picked in, so Bob sends exactly one pick per round even
        // though the loop passes through each round many times.
        int sent = -1;
        while (!d.isFinished()) {
            // On this player's turn it clicks at half the screen width minus 36 and y 92 with
            // button 0, repeating every tick until the draft moves on.
            if (d.isMyTurn()) screen.method_25402(TestClient.client().field_1755.field_22789 / 2 - 36, 92, 0);
            else if (bob.equals(d.currentTurnUuid()) && sent != d.round()) {
                sent = d.round();
                // Bob always takes choice 1, in the slot numbered by the current round.
                b.send(Protocol.C_DRAFT_PICK, Protocol.K_SLOT, sent, Protocol.K_CHOICE, 1);
            }
            TestClient.tick(1);
            Thread.sleep(10);
        }
        // Every pick this player made must have been counted.
        assertEquals(d.picksPerPlayer(), d.myPickCount());
        // 系统位揭晓（按真实 tick 节奏）→ 卡板预览 → 倒计时 → 开打
        for (int i = 0; i < 200 && !(TestClient.current() instanceof BoardPreviewScreen); i++) { TestClient.tick(1); Thread.sleep(50); }
        assertInstanceOf(BoardPreviewScreen.class, TestClient.current());
        until(MatchManager::isMatchCounting, 2000);
        assertEquals(OnlineDraft.CELLS, match().getBoard().getCells().size());
        // 对手格子与进度、本方格子上报
        b.cell(0);
        b.send(Protocol.C_MATCH_ADV, "adv", "minecraft:story/mine_stone");
        until(() -> match().isOpponentDone(0) && chat().stream().anyMatch(l -> l.startsWith("Bob ") && l.contains("[")), 300);
        grant(1);
        // The next binary frame Bob receives holds the cell index at byte 1, so granting cell 1
        // must put 1 there.
        assertEquals(1, ((byte[]) b.await(null))[1]);
        // 对手认输 → 本方排位胜：战绩记录、服务端补正、历史同步
        b.send(Protocol.C_MATCH_ABANDON);
        resultAndReturn(RankedHomeScreen.class);
        PlayerStats.MatchRecord rec = PlayerStats.get().history.get(0);
        assertTrue(rec.won && rec.ranked && !rec.abandoned);
        assertEquals(20, rec.myDelta);
        assertEquals("Bob", rec.oppName);
        assertEquals(1020, PlayerStats.get().score);
        // Bob asks for this player's profile by nick, and the server's reply must already hold a
        // non-empty history.
        b.send(Protocol.C_PLAYER_QUERY, Protocol.K_NICK, A.nick());
        assertTrue(b.json(Protocol.S_PLAYER_PROFILE).getAsJsonArray(Protocol.K_HISTORY).size() > 0);
    }

    /**
     * Room path driven by chat commands inside a solo world: create and leave, join Bob's room
     * with a lower-case code, ready, and Bob starts. The server then refuses a cell Bob took
     * first, the TAB panel shows the match, and a mutual draw returns to the room.
     */
    @Test
    void chatCommandRoomDealtBoardRejectedCellPlayerListAndDraw() throws Exception {
        // 聊天命令（需在世界里）：建房、离开；加入对手的房间并准备，对手开局
        A.connect(null);
        until(A::isOnline, 300);
        // The brroom chat commands run from inside a world, so a pending draft is marked and a
        // solo world started, whose return value must be null.
        MatchManager.markPendingDraft();
        assertNull(MatchManager.startSoloWorld());
        TestClient.run("chat brroom create");
        until(() -> A.roomCode() != null, 300);
        TestClient.run("chat brroom leave");
        assertNull(A.roomCode());
        NetManagerTest.Raw b = new NetManagerTest.Raw(url, "Bob");
        b.json(Protocol.S_WELCOME);
        b.send(Protocol.C_ROOM_CREATE);
        String code = b.json(Protocol.S_ROOM).get(Protocol.K_CODE).getAsString();
        // Bob sets 1v1, board 5, boardAssign 0, draftout 1 and a win target of 13; the wait below
        // checks that draftout reached this client.
        b.send(Protocol.C_ROOM_SETTINGS, Protocol.K_MODE, Protocol.MODE_1V1, Protocol.K_BOARD, 5, "boardAssign", 0, "draftout", 1, "winTarget", 13);
        // The code is lower-cased, so the join has to work even when the case differs from what
        // the server sent.
        TestClient.run("chat brroom join " + code.toLowerCase());
        TestClient.run("chat brroom ready");
        // Bob hosts, so index 1 is this player, whose ready command must have landed.
        until(() -> A.playerCount() == 2 && A.players().get(1).ready && A.isDraftout(), 300);
        b.send(Protocol.C_ROOM_START);
        b.json(Protocol.S_MATCH_START);
        // 旧世界自动退出 → 融合种子新世界 → 系统发牌 → 等对手 → 开局
        until(() -> TestClient.current() instanceof OpponentWaitScreen, 600);
        b.send(Protocol.C_DRAFT_REPORT);
        until(MatchManager::isMatchCounting, 600);
        assertFalse(A.matchedByQueue());
        // 不重叠：对手先拿的格子本方再报 → 服务端拒绝，本地撤销并记给对手
        b.cell(2);
        b.send(Protocol.C_PING, "rtt", 0);
        b.json(Protocol.S_PONG);
        // The local mark is set at once and then undone when the refusal arrives as a chat line;
        // the cell then counts for the opponent, which gives 1.
        MatchManager.onAdvancementCompleted(match().getBoard().getCells().get(2).getAdvancementId());
        assertTrue(match().getBoard().getCells().get(2).isCompleted());
        String taken = ClientTexts.t("\u00a7c该格已被对手完成", "\u00a7cThat cell was already taken");
        until(() -> chat().stream().anyMatch(l -> l.startsWith(taken)), 300);
        assertFalse(match().getBoard().getCells().get(2).isCompleted());
        assertEquals(1, match().getOpponentCompletedCount());
        // 玩家列表键：比赛面板
        TestClient.run("hold TAB");
        String hud;
        // TAB is released in finally, so a failing frame never leaves the key held.
        try { hud = frame(); } finally { TestClient.run("release TAB"); }
        assertTrue(hud.contains(ClientTexts.t("当前比赛：", "Current Match:")) && hud.contains("Bob"), hud);
        // 双方同意平局 → 结算 → 非房主回房间时取消准备
        A.drawVote();
        b.send(Protocol.C_MATCH_DRAW);
        resultAndReturn(CustomRoomScreen.class);
        assertTrue(PlayerStats.get().history.get(0).draw);
        // Back in the room, index 1 is again this non-host player, whose ready flag must have been
        // cleared.
        until(() -> A.players().size() == 2 && !A.players().get(1).ready, 300);
        // #5 leaves the room, as the null room code then shows.
        press("#5");
        assertNull(A.roomCode());
    }

    /** 在同一端口重开服务端替身（断线后客户端重连的目标）；旧监听关完、端口空出后再开。 */
    private void startAgain() throws Exception {
        int port = URI.create(url).getPort();
        boolean free = false;
        // Up to 100 bind attempts with address reuse, 50 ms apart, about 5 s; a successful bind
        // means the old listener has released the port. If every attempt fails, the server is
        // started anyway and its own bind decides.
        for (int i = 0; i < 100 && !free; i++) {
            try (ServerSocket s = new ServerSocket()) {
                s.setReuseAddress(true);
                s.bind(new InetSocketAddress("127.0.0.1", port));
                free = true;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        server = new GameServer(port, null, null);
        server.startAndWait();
    }

    /** 3x3 连线、系统发牌的房间对局：Bob 准备后本方开局，直到计时开始。 */
    private void dealtRoomMatch() throws Exception {
        // These values give the 3x3 line game that deals the board; pushRoomSettings sends them,
        // and the wait below confirms them when boardSize() reads 3 for the stored 0.
        CustomRoomScreen.mode = 1;
        CustomRoomSettingsScreen.boardSize = 0;
        CustomRoomSettingsScreen.winMode = 1;
        CustomRoomSettingsScreen.boardAssign = 0;
        A.connect(null);
        until(A::isOnline, 300);
        A.roomCreate();
        until(() -> A.roomCode() != null, 300);
        A.pushRoomSettings();
        NetManagerTest.Raw b = new NetManagerTest.Raw(url, "Bob");
        b.json(Protocol.S_WELCOME);
        // Bob joins with this player's room code and readies, which the host needs before it
        // starts.
        b.send(Protocol.C_ROOM_JOIN, Protocol.K_CODE, A.roomCode());
        b.send(Protocol.C_ROOM_READY, "ready", true);
        until(() -> A.playerCount() == 2 && A.players().get(1).ready && A.boardSize() == 3, 300);
        A.roomStart();
        until(() -> TestClient.current() instanceof OpponentWaitScreen, 600);
        b.send(Protocol.C_DRAFT_REPORT);
        until(MatchManager::isMatchCounting, 600);
    }

    /**
     * Reconnect path: a server-side drop with automatic reconnect, a cell completed offline and
     * reported after the snapshot, the opponent drop banner, a cold restart that rebuilds the same
     * board, and then a row win.
     */
    @Test
    void reconnectResumesReportsOfflineCellsShowsBannersAndWins() throws Exception {
        dealtRoomMatch();
        List<String> ids = boardIds();
        // 服务端断开：自动重连、HUD 横幅；掉线期间完成的格子在快照后补报
        for (org.java_websocket.WebSocket c : server.getConnections()) c.close(1001, "drop");
        NetManagerTest.Raw b2 = new NetManagerTest.Raw(url, "Bob");
        b2.json(Protocol.S_WELCOME);
        until(A::isReconnecting, 300);
        // The banner is rendered with a NUL in both slots and cut at the first NUL, leaving only
        // the fixed leading text to look for in the frame.
        String self = ScreenTexts.HUD_LINK_SELF.text("\0", "\0").getString().split("\0")[0];
        assertTrue(frame().contains(self), TestClient.client().field_1772.drawn.toString());
        // Cell 3 is granted while reconnecting; the wait then needs the rejoin to finish, after
        // which the offline cell reaches Bob.
        grant(3);
        until(() -> A.isOnline() && !A.isReconnecting() && !A.rejoinPending(), 600);
        byte[] cell = (byte[]) b2.await(null);
        assertEquals(3, cell[1]);
        // From byte 2 to the end, the frame holds the reporter's uuid in UTF-8, which must be this
        // player's.
        assertEquals(A.uuid(), new String(cell, 2, cell.length - 2, StandardCharsets.UTF_8));
        b2.cell(0);
        until(() -> match().isOpponentDone(0), 300);
        // 对手掉线：宽限倒计时横幅
        b2.ws.abort();
        until(() -> !A.opponentLinkNote().isEmpty(), 300);
        String opp = ScreenTexts.HUD_LINK_OPPONENT.text("Bob", "\0").getString().split("\0")[0];
        assertTrue(frame().contains(opp), TestClient.client().field_1772.drawn.toString());
        // 重启客户端（断开、无世界无对局）：开机连接屏 → room.rejoin → match.resume → 同一卡板重建，进度按快照恢复
        A.disconnect();
        MatchManager.exitMatchWorld();
        MatchManager.clear();
        TestClient.open(new BootConnectScreen(new class_442()));
        until(() -> { frame(); return MatchManager.isMatchCounting(); }, 800);
        // The rebuilt board must list the same ids in the same order, with cell 3 still done from
        // the snapshot.
        assertEquals(ids, boardIds());
        assertTrue(match().getBoard().getCells().get(3).isCompleted());
        until(() -> match().isOpponentDone(0), 800);
        // 连成一行：本地胜 → 记战绩；服务端终局 → 补正
        grant(4);
        grant(5);
        resultAndReturn(CustomRoomScreen.class);
        PlayerStats.MatchRecord rec = PlayerStats.get().history.get(0);
        assertTrue(rec.won && !rec.ranked);
        // 第 3–5 格连成一行；随机卡板上的盘面任务（如 meta_center）可随之完成，故以掩码计数
        assertEquals(0b111000L, rec.myMask & 0b111000L);
        assertEquals(Long.bitCount(rec.myMask), rec.cellsDone);
        // Bob's only cell, cell 0, gives 1.
        assertEquals(1, rec.oppCellsDone);
        assertEquals("Bob", rec.oppName);
    }

    /**
     * Drop outside a match: stopping the server must clear the queue and the room, and the offline
     * profile must fall back to the session name. Starting a search while offline, or waiting on
     * the room screen, must reconnect once the server is back on the same port.
     */
    @Test
    void dropOutsideAMatchClearsQueueAndRoomAndWaitingScreensReconnect() throws Exception {
        A.connect(null);
        until(A::isOnline, 300);
        A.roomCreate();
        until(() -> A.roomCode() != null, 300);
        A.matchJoin();
        until(A::inQueue, 300);
        TestClient.open(new CustomRoomScreen(null));
        // Both the queue flag and the room code must be dropped together with the link.
        server.stop(1000);
        until(() -> A.state() == NetManager.State.OFFLINE, 300);
        assertFalse(A.inQueue());
        assertNull(A.roomCode());
        // 离线的个人资料用游戏会话的名字（从未连上时没有服务端昵称）
        java.lang.reflect.Field nick = NetManager.class.getDeclaredField("nick");
        nick.setAccessible(true);
        nick.set(A, null);
        TestClient.open(new RankedHomeScreen(null));
        // #4 opens the profile, which must show the session name from method_1548().method_1676()
        // as its own text line.
        press("#4");
        String name = TestClient.client().method_1548().method_1676();
        assertTrue(TestClient.screen().contains("text: " + name + "\n"), TestClient.screen());
        // 离线时开始匹配：服务端回来后自动重连并入队
        TestClient.open(new RankedHomeScreen(null));
        // The search is started while offline; after startAgain, the client must reconnect and end
        // up queued within 1500 rounds.
        TestClient.click("#1");
        press("#3");
        until(() -> A.state() == NetManager.State.OFFLINE, 300);
        startAgain();
        until(A::inQueue, 1500);
        // 房间界面等连接时同样重连
        A.matchLeave();
        TestClient.open(new CustomRoomScreen(null));
        server.stop(1000);
        until(() -> A.state() == NetManager.State.OFFLINE, 300);
        startAgain();
        until(A::isOnline, 1500);
    }

    @Test
    void refusedRejoinLeavesTheMatchWorldWithoutARecord() throws Exception {
        dealtRoomMatch();
        int records = PlayerStats.get().history.size();
        // 服务端重启：这局已不在，重连后的 room.rejoin 被拒
        server.stop(1000);
        startAgain();
        until(() -> TestClient.client().field_1687 == null, 1500);
        assertFalse(A.inMatch());
        assertTrue(chat().stream().anyMatch(l -> l.endsWith(A.lastErrorMsg())), chat().toString());
        assertEquals(records, PlayerStats.get().history.size());
    }

    /** 排行榜：点某一行（指针先悬停）→ 该玩家的资料页，其头像取自服务器头像目录里的 PNG。 */
    @Test
    void leaderboardRowOpensProfileWithCloudAvatar() throws Exception {
        NetManagerTest.Raw b = new NetManagerTest.Raw(url, "Avatarist");
        String id = b.json(Protocol.S_WELCOME).get(Protocol.K_UUID).getAsString();
        // The avatar folder is set only after Avatarist has connected; the file name is the uuid
        // without dashes plus .png, holding a blank 64x64 ARGB image.
        server.avatars = Files.createTempDirectory("avatars");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", server.avatars.resolve(id.replace("-", "") + ".png").toFile());
        RankedHomeScreen home = new RankedHomeScreen(null);
        TestClient.open(home);
        until(A::isOnline, 300);
        TestClient.open(new LeaderboardScreen(home));
        until(() -> A.leaderboard() != null && A.leaderboard().stream().anyMatch(e -> e.nick.equals("Avatarist")), 300);
        // Avatarist is expected in row 0 or row 1; anything other than row 0 is taken as row 1.
        int row = A.leaderboard().get(0).nick.equals("Avatarist") ? 0 : 1;
        // Rows are 20 pixels apart from y 70 at x 427, so row 0 is clicked at 427 70 and row 1 at
        // 427 90.
        press("427 " + (70 + 20 * row));
        until(() -> TestClient.current() instanceof ProfileScreen && TestClient.screen().contains("Avatarist"), 300);
        // The avatar counts as loaded once SkinManager returns a skin for that uuid.
        until(() -> SkinManager.skin(UUID.fromString(id)) != null, 300);
    }
}
