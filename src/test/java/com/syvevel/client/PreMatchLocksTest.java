/*
 * Starts a solo match that waits in preview. After one tick it checks the pre-match locks on the
 * client and on the integrated server. It then waits for counting and checks that each lock is
 * lifted, except the difficulty lock. The key in field_1894 stays held the whole time, so
 * field_3905 reads 0 while input is suppressed and 1 once it passes through. The key is released
 * in finally.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.stub.TestClient;

import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** J14 开局前锁定（预览与倒计时）：移动与丢物冻结、免伤、停刷怪、难度钉死；开局后放开，原版进度提示被拦下。 */
class PreMatchLocksTest {

    @Test
    void locksHoldThroughPreviewAndCountdownThenRelease() {
        class_310 c = TestClient.client();
        c.field_1690.field_1894.method_23481(true);
        try {
            SoloMatchTest.startDealt(false);
            MinecraftServer s = c.method_1576();
            class_3222 sp = s.method_3760().method_14602(c.field_1724.method_5667());
            // The advancement display is fetched before the checks, so its method_823 flag can be
            // compared before and after the start.
            class_185 display = s.method_3851().method_12896(new class_2960("minecraft:story/mine_stone")).method_686();
            TestClient.tick(1);
            assertTrue(MatchManager.isTimerLocked());
            assertEquals(0f, c.field_1724.field_3913.field_3905);
            c.field_1724.field_7514.method_5447(c.field_1724.field_7514.field_7545, new class_1799(class_1802.field_8620));
            assertFalse(c.field_1724.method_7290(true));
            assertTrue(sp.method_5655());
            assertFalse(s.method_3767().method_20746(class_1928.field_19390).method_20753());
            assertTrue(display.method_823());
            // Difficulty is pushed through three routes: method_3776, method_208 and method_19467.
            // It must still read field_5805, and method_197 must be true.
            s.method_3776(class_1267.field_5807, true);
            s.method_27728().method_208(class_1267.field_5801);
            s.method_19467(false);
            assertEquals(class_1267.field_5805, s.method_27728().method_207());
            assertTrue(s.method_27728().method_197());

            SoloMatchTest.tickUntil(MatchManager::isMatchCounting, 400);
            TestClient.tick(1);
            assertEquals(1f, c.field_1724.field_3913.field_3905);
            assertTrue(c.field_1724.method_7290(true));
            assertFalse(sp.method_5655());
            assertTrue(s.method_3767().method_20746(class_1928.field_19390).method_20753());
            assertFalse(display.method_823());
            // After the start, the same forced change must still leave field_5805. The difficulty
            // pin outlasts every other lock.
            s.method_3776(class_1267.field_5807, true);
            assertEquals(class_1267.field_5805, s.method_27728().method_207());
        } finally {
            c.field_1690.field_1894.method_23481(false);
            SoloMatchTest.exit();
        }
    }
}
