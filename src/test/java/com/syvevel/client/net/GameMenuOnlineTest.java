/*
 * Plays a ranked match on a freshly started local GameServer. One side is the NetManager
 * singleton, the other a raw WebSocket player borrowed from NetManagerTest. The test then works
 * the pause menu: the return-to-menu entry must be gone, and Draw must close the menu and send one
 * vote. Forfeit must lead to AbandonMatchScreen, and its confirm ends the match with Bob as
 * winner. The finally block ticks queued client work, leaves the match world and clears
 * MatchManager before stopping the server.
 */
package com.syvevel.client.net;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.MatchManager;
import com.syvevel.client.gui.screen.AbandonMatchScreen;
import com.syvevel.stub.TestClient;
import com.syvevel.stub.server.GameServer;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import net.minecraft.class_433;

import org.junit.jupiter.api.Test;

/** J9 联网对局（排位匹配）的 Esc 菜单：去掉返回标题、平局投票、放弃比赛 → AbandonMatchScreen → 确认后以认输结束。 */
class GameMenuOnlineTest {

    /**
     * Waits through TestClient.until, using the given label as the failure message.
     */
    private static void until(BooleanSupplier c, String what) throws InterruptedException {
        TestClient.until(c, 300, 20, () -> what);
    }

    @Test
    void duelMenuVotesDrawAndForfeits() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        GameServer server = new GameServer(port, null, null);
        server.startAndWait();
        String url = "ws://127.0.0.1:" + port + "/";
        NetManager a = NetManager.get();
        try {
            a.connect(url);
            until(a::isOnline, "online");
            NetManagerTest.Raw b = new NetManagerTest.Raw(url, "Bob");
            String bob = b.json(Protocol.S_WELCOME).get(Protocol.K_UUID).getAsString();
            a.matchJoin();
            until(a::inQueue, "queued");
            b.send(Protocol.C_MATCH_JOIN);
            until(a::matchFound, "found");
            a.matchAccept();
            b.send(Protocol.C_MATCH_ACCEPT);
            // The menu is opened only once inMatch holds and TestClient.client().field_1687 is
            // non-null.
            until(() -> a.inMatch() && TestClient.client().field_1687 != null, "match world");

            TestClient.open(new class_433(true));
            // The screen dump doubles as the failure message, so a failing check shows what the
            // menu held.
            assertFalse(TestClient.screen().contains("menu.returnToMenu"), TestClient.screen());
            TestClient.click("Draw");
            // Voting for a draw closes the menu, and Bob's socket must receive a draw vote count
            // of 1.
            assertNull(TestClient.current());
            assertEquals(1, b.json(Protocol.S_DRAW_VOTE).get(Protocol.K_VOTES).getAsInt());
            TestClient.open(new class_433(true));
            TestClient.click("Forfeit");
            assertInstanceOf(AbandonMatchScreen.class, TestClient.current());
            TestClient.click("Confirm");
            // Confirming the forfeit must end the match with Bob's uuid, taken from his welcome
            // message, as winner.
            assertEquals(bob, b.json(Protocol.S_MATCH_END).get(Protocol.K_WINNER).getAsString());
            until(() -> !a.inMatch(), "forfeit ends the match");
        } finally {
            TestClient.tick(3);
            MatchManager.exitMatchWorld();
            MatchManager.clear();
            TestClient.tick(1);
            server.stop(1000);
        }
    }
}
