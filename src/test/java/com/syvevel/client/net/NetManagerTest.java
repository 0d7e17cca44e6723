/*
 * Exercises the NetManager singleton against local GameServer instances. Raw acts as a second
 * player that speaks the protocol directly over a java.net.http WebSocket. One test covers a
 * custom room through match start, seed and draw votes, cell reports and the end of the match.
 * Another covers the ranked queue with a server-side drop, reconnect and opponent forfeit. A third
 * covers a version refusal that stays latched until another server welcomes the client. Each test
 * starts its own server on a free port and stops it in finally, and tests that enter a match call
 * settle first.
 */
package com.syvevel.client.net;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvevel.client.MatchManager;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.screen.CustomRoomScreen;
import com.syvevel.client.gui.screen.CustomRoomSettingsScreen;
import com.syvevel.client.seed.SeedLibrary;
import com.syvevel.stub.TestClient;
import com.syvevel.stub.server.GameServer;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** NetManager 对游戏服务器替身：第二名玩家用裸 WebSocket 按协议收发。 */
class NetManagerTest {
    private static final Gson GSON = new Gson();

    /**
     * Returns the URL of the new server and stores the server in out[0] so the caller's finally
     * can stop it. requiredVersion and seedLib go straight to GameServer.
     */
    private static String startServer(GameServer[] out, String requiredVersion, String seedLib) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        out[0] = new GameServer(port, requiredVersion, seedLib);
        out[0].startAndWait();
        return "ws://127.0.0.1:" + port + "/";
    }

    private static void until(BooleanSupplier c, String what) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds. It then asserts once more so
        // the failure message carries NetManager's status text.
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(c.getAsBoolean(), what + " / " + NetManager.get().statusText());
    }

    /** 第二名玩家。 */
    static final class Raw implements WebSocket.Listener {
        /**
         * Received messages in arrival order: parsed JsonObjects for text frames and byte arrays
         * for binary frames.
         */
        final BlockingQueue<Object> in = new LinkedBlockingQueue<>();
        /**
         * Text can arrive in fragments, which accumulate here until the last one. The whole is
         * then parsed and the buffer emptied.
         */
        final StringBuilder text = new StringBuilder();
        final WebSocket ws;

        Raw(String url, String nick) throws Exception {
            // Opens the socket within 5 seconds, then sends the hello with protocol, compatibility
            // and board versions and the nickname, as a real client does.
            ws = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(url), this).get(5, TimeUnit.SECONDS);
            send(Protocol.C_HELLO, Protocol.K_PROTO, Protocol.PROTO_VERSION, Protocol.K_CLIENT_COMPAT, Protocol.MATCH_COMPAT_VERSION,
                Protocol.K_CLIENT_BOARD_VER, Protocol.BOARD_GEN_VERSION, Protocol.K_NICK, nick);
        }

        /**
         * Requesting Long.MAX_VALUE messages up front means the listener never stalls waiting for
         * further request calls.
         */
        @Override public void onOpen(WebSocket w) { w.request(Long.MAX_VALUE); }

        @Override public CompletionStage<?> onText(WebSocket w, CharSequence d, boolean last) {
            text.append(d);
            if (last) { in.add(GSON.fromJson(text.toString(), JsonObject.class)); text.setLength(0); }
            // Returning null lets the WebSocket reuse the data right away, which is fine because
            // the text was already appended.
            return null;
        }

        @Override public CompletionStage<?> onBinary(WebSocket w, ByteBuffer d, boolean last) {
            // The bytes are copied out before returning, so the queue never holds the callback's
            // buffer.
            byte[] b = new byte[d.remaining()];
            d.get(b);
            in.add(b);
            return null;
        }

        /**
         * kv alternates key and value, and each value goes through Gson so numbers, booleans and
         * strings keep their JSON types. Every message also carries its type and the current time.
         */
        void send(String type, Object... kv) {
            JsonObject o = new JsonObject();
            o.addProperty(Protocol.K_TYPE, type);
            o.addProperty(Protocol.K_TS, System.currentTimeMillis());
            for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
            ws.sendText(o.toString(), true).join();
        }

        /**
         * A cell frame is two bytes, BIN_CELL_DONE followed by the cell index cast to a byte.
         */
        void cell(int i) { ws.sendBinary(ByteBuffer.wrap(new byte[]{ Protocol.BIN_CELL_DONE, (byte) i }), true).join(); }

        /** 下一条该类型的帧（type 为 null 时取下一条二进制帧）。 */
        Object await(String type) throws InterruptedException {
            // Waits up to 10 seconds, polling every 100 ms. Frames of the wrong kind or type are
            // dropped, not requeued, so a later await cannot see them.
            long until = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < until) {
                Object o = in.poll(100, TimeUnit.MILLISECONDS);
                if (o instanceof byte[] && type == null) return o;
                if (o instanceof JsonObject && type != null && type.equals(((JsonObject) o).get(Protocol.K_TYPE).getAsString())) return o;
            }
            // fail always throws; the return is only there so the method type-checks.
            return fail("no " + type);
        }

        JsonObject json(String type) throws InterruptedException { return (JsonObject) await(type); }
    }

    @Test
    void roomMatchCellsVotesAndEnd() throws Exception {
        GameServer[] server = new GameServer[1];
        String url = startServer(server, null, "11:22:33\n");
        String oldUrl = SyveVelOptions.get().serverUrl;
        try {
            NetManager a = NetManager.get();
            SyveVelOptions.get().serverUrl = url;
            a.connect(null);
            until(a::isOnline, "online");
            // A second connect while online must keep the existing session.
            a.connect(null);
            assertTrue(a.isOnline(), "connect is idempotent");
            assertTrue(a.serverNow() > 0);
            // Ticks the client on every poll until a drawn fusion has overworld seed 11, the value
            // from the server's library.
            until(() -> { TestClient.tick(1); return SeedLibrary.randomFusion().map(f -> f.getOverworldSeed() == 11L).orElse(false); }, "server seed library");

            Raw b = new Raw(url, "Bob");
            String bob = b.json(Protocol.S_WELCOME).get(Protocol.K_UUID).getAsString();

            // 房间：3x3 连线、系统发牌
            CustomRoomScreen.mode = 1;
            // boardSize 0 must come back as a board of 3 per the check below. winMode 1 and
            // boardAssign 0 must come back as winCondition 1 and auto assignment. All three are
            // restored in finally.
            CustomRoomSettingsScreen.boardSize = 0;
            CustomRoomSettingsScreen.winMode = 1;
            CustomRoomSettingsScreen.boardAssign = 0;
            a.roomCreate();
            until(() -> a.roomCode() != null, "room code");
            assertTrue(a.isRoomOwner());
            a.pushRoomSettings();
            // The code is sent lowercased, so the join must still find the room.
            b.send(Protocol.C_ROOM_JOIN, Protocol.K_CODE, a.roomCode().toLowerCase());
            assertEquals(2, b.json(Protocol.S_ROOM).getAsJsonArray(Protocol.K_PLAYERS).size());
            // Waits until the pushed settings return as a board of size 3 with both players
            // present.
            until(() -> a.playerCount() == 2 && a.boardSize() == 3, "room settings back");
            b.send(Protocol.C_ROOM_CHAT, Protocol.K_MSG, "hi");
            until(() -> a.roomChatLog().contains("Bob: hi"), "chat");
            b.send(Protocol.C_ROOM_READY, "ready", true);
            until(() -> a.players().stream().anyMatch(p -> "Bob".equals(p.nick) && p.ready), "Bob ready");
            a.roomStart();
            JsonObject start = b.json(Protocol.S_MATCH_START);
            // The nether seed is the middle field of the library line.
            assertEquals("22", start.getAsJsonObject(Protocol.K_SEED).get("nether").getAsString());
            until(a::inMatch, "match start");
            assertEquals(1, a.winCondition());
            assertEquals(0, a.boardAssign());
            assertTrue(a.isAutoAssign());
            assertTrue(a.isDuelMatch());
            assertEquals("Bob", a.opponentName());

            // 换种投票：两票通过 → 新的 match.start
            a.seedVote();
            // This client's vote leaves one vote pending. Bob's second vote passes it, so a new
            // match start with a different matchId must follow.
            assertTrue(a.seedVotePending());
            assertEquals(1, b.json(Protocol.S_SEED_VOTE).get(Protocol.K_VOTES).getAsInt());
            b.send(Protocol.C_SEED_VOTE);
            assertNotEquals(start.get("matchId"), b.json(Protocol.S_MATCH_START).get("matchId"));
            until(() -> !a.seedVotePending(), "seed vote over");

            // 格子互相可见；对方连成一行即终局
            a.reportCell(4);
            // The relayed frame is the frame type, cell index 4, and then the reporter's uuid as
            // UTF-8 text.
            byte[] cell = (byte[]) b.await(null);
            assertEquals(4, cell[1]);
            assertEquals(a.uuid(), new String(cell, 2, cell.length - 2, StandardCharsets.UTF_8));
            a.drawVote();
            assertEquals(1, b.json(Protocol.S_DRAW_VOTE).get(Protocol.K_VOTES).getAsInt());
            // Bob sees one draw vote, and this client waits until the vote shows as open.
            until(a::drawVoteOpen, "draw vote open");
            // Cells 0, 1 and 2 complete a line on the 3 by 3 board, so Bob wins. That leaves this
            // client with 1 cell and Bob with 3.
            b.cell(0);
            b.cell(1);
            b.cell(2);
            assertEquals(bob, b.json(Protocol.S_MATCH_END).get(Protocol.K_WINNER).getAsString());
            until(() -> !a.inMatch(), "match end");
            assertFalse(a.lastMatchDraw());
            assertEquals(1, a.lastMyCells());
            assertEquals(3, a.lastOppCells());
            assertEquals("Bob", a.lastOppName());
            assertEquals(2, a.results().size());
            // Once the match ends, drawVoteMine must read false even though this client voted.
            assertFalse(a.drawVoteMine());
            // The end of a match keeps both players in the room until roomLeave.
            assertNotNull(a.roomCode(), "still in the room");
            a.roomLeave();
            assertNull(a.roomCode());
        } finally {
            // settle runs before the static room settings go back to boardSize 2, winMode 0 and
            // boardAssign 1. SeedLibrary is then reloaded so the server's library does not carry
            // over.
            settle();
            CustomRoomSettingsScreen.boardSize = 2;
            CustomRoomSettingsScreen.winMode = 0;
            CustomRoomSettingsScreen.boardAssign = 1;
            SyveVelOptions.get().serverUrl = oldUrl;
            SeedLibrary.load();
            server[0].stop(1000);
        }
    }

    /** 退出对局后的客户端线程清理：跑完排队的 MatchManager 调用，再退出它建的世界。 */
    private static void settle() {
        // Queued MatchManager work runs in three ticks before the world is exited and state
        // cleared; the last tick processes that exit.
        TestClient.tick(3);
        MatchManager.exitMatchWorld();
        MatchManager.clear();
        TestClient.tick(1);
    }

    @Test
    void rankedQueueReconnectAndForfeit() throws Exception {
        GameServer[] server = new GameServer[1];
        String url = startServer(server, null, null);
        try {
            NetManager a = NetManager.get();
            a.connect(url);
            until(a::isOnline, "online");
            Raw b = new Raw(url, "Bob");
            b.json(Protocol.S_WELCOME);
            a.matchJoin();
            until(a::inQueue, "queued");
            // Alone in the queue, this client must be at position 1 before Bob joins.
            assertEquals(1, a.queuePos());
            b.send(Protocol.C_MATCH_JOIN);
            until(a::matchFound, "found");
            assertEquals("Bob", a.opponentName());
            // The accept deadline must lie ahead of the server's clock.
            assertTrue(a.acceptDeadline() > a.serverNow());
            a.matchAccept();
            b.send(Protocol.C_MATCH_ACCEPT);
            b.json(Protocol.S_MATCH_START);
            until(a::inMatch, "ranked match");
            assertTrue(a.matchedByQueue());

            // 服务端断开所有连接：对局中自动重连并恢复
            for (org.java_websocket.WebSocket c : server[0].getConnections()) c.close(1001, "drop");
            until(a::isReconnecting, "reconnecting");
            until(() -> a.isOnline() && !a.isReconnecting() && !a.rejoinPending(), "resumed");
            assertTrue(a.inMatch());

            // 对手换条连接认输 → 我方排位胜
            Raw b2 = new Raw(url, "Bob");
            b2.json(Protocol.S_WELCOME);
            b2.send(Protocol.C_MATCH_ABANDON);
            until(() -> !a.inMatch(), "forfeit ends the match");
            assertTrue(a.lastMatchRanked());
            assertFalse(a.lastMatchAbandoned(), "the opponent forfeited, not this player");
            assertEquals(20, a.lastMyDelta());
            assertEquals(1020, a.lastMyScore());
        } finally {
            settle();
            server[0].stop(1000);
        }
    }

    @Test
    void refusedVersionLatchesUntilWelcome() throws Exception {
        GameServer[] strict = new GameServer[1], open = new GameServer[1];
        // One server demands version 9.9.9-required, while the other is given no required version.
        String strictUrl = startServer(strict, "9.9.9-required", null);
        String openUrl = startServer(open, null, null);
        try {
            NetManager a = NetManager.get();
            a.connect(strictUrl);
            until(() -> a.state() == NetManager.State.REJECTED, "refused");
            assertTrue(a.versionRejected());
            assertTrue(a.versionMessage().contains("9.9.9-required"));
            // Reconnecting to the refusing server must keep versionRejected true at once, before
            // the refusal arrives again.
            a.connect(strictUrl);
            assertTrue(a.versionRejected(), "latched while retrying");
            until(() -> a.state() == NetManager.State.REJECTED, "refused again");
            a.connect(openUrl);
            until(a::isOnline, "online elsewhere");
            // The welcome from the open server must clear the latched refusal.
            assertFalse(a.versionRejected());
        } finally {
            strict[0].stop(1000);
            open[0].stop(1000);
        }
    }
}
