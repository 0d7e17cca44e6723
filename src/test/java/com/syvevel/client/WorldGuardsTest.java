/*
 * Checks the guards on a match world during counting. No spawns are allowed above the TNT room,
 * and normal spawns are allowed 12 blocks away. A foreign world is refused, but when it gets
 * through anyway the match seed is restored. The vanilla player list stays silent while the board
 * HUD is on. The returning screen stays on top until it leaves the world. exit runs in finally, so
 * a failed step never leaves a match world open for the next test.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.screen.ReturningScreen;
import com.syvevel.client.seed.FusionSeed;
import com.syvevel.client.seed.FusionWorldFactory;
import com.syvevel.client.util.ClientUtils;
import com.syvevel.stub.TestClient;

import java.lang.reflect.Field;

import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** J15 对局世界守卫：神殿 TNT 房内不刷怪、外来建世界与断开被拦、种子被换走时恢复、原版玩家列表让位、过渡界面守在最上层。 */
class WorldGuardsTest {

    /**
     * Builds a non-match world with single seed 9. It is used once for the refused path and once
     * with creatingWorld set.
     */
    private static void foreignWorld(class_310 c) {
        c.method_29607("Other", new class_1940("Other", class_1934.field_9215, false, class_1267.field_5805, false,
                new class_1928(), class_5359.field_25393), class_5318.method_29117(), FusionWorldFactory.build(FusionSeed.single(9L)));
    }

    /**
     * The block is set to field_10124 first, so every spawn check sees the same block. Then a
     * fresh field_6051 mob is tested at its centre.
     */
    private static boolean mobMaySpawn(class_3218 w, class_2338 pos) {
        w.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        class_1308 mob = new class_1308(class_1299.field_6051, w);
        mob.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        return class_1948.method_24932(w, mob, 1.0);
    }

    @Test
    void matchWorldIsGuardedUntilTheTransitionLeavesIt() throws ReflectiveOperationException {
        class_310 c = TestClient.client();
        try {
            SoloMatchTest.startDealt(false);
            MinecraftServer server = c.method_1576();
            class_3218 w = server.method_3847(class_1937.field_25179);
            class_2338 tnt = w.method_27911().method_10069(4, -10, 4);
            // No plate is placed here. Spawning is still refused 3 above the centre, while 12
            // blocks along x it is allowed.
            for (int i = 0; i < 9; i++) w.method_8652(tnt.method_10069(i / 3, 0, i % 3), class_2246.field_10375.method_9564(), 3);
            SoloMatchTest.tickUntil(MatchManager::isMatchCounting, 400);
            long seed = ClientUtils.getCurrentWorldSeed();
            assertFalse(mobMaySpawn(w, tnt.method_10069(1, 3, 1)));
            assertTrue(mobMaySpawn(w, tnt.method_10069(12, 3, 1)));

            // When creatingWorld is false the foreign world is refused. After method_18099 the
            // same server object and a world are still present.
            foreignWorld(c);
            c.method_18099();
            assertSame(server, c.method_1576());
            assertNotNull(c.field_1687);

            Field creating = MatchManager.class.getDeclaredField("creatingWorld");
            creating.setAccessible(true);
            // creatingWorld is set true only around the call, so seed 9 is created. One tick later
            // the match seed is back and counting is still on.
            creating.set(null, true);
            foreignWorld(c);
            creating.set(null, false);
            assertEquals(9L, ClientUtils.getCurrentWorldSeed());
            TestClient.tick(1);
            assertEquals(seed, ClientUtils.getCurrentWorldSeed());
            assertTrue(MatchManager.isMatchCounting());

            c.field_1772.drawn.clear();
            // While the board HUD shows, method_1919 of class_355 draws nothing. With the HUD off,
            // it draws again.
            new class_355(c).method_1919(new class_4587(), 854, null, null);
            assertTrue(c.field_1772.drawn.isEmpty(), c.field_1772.drawn.toString());
            SyveVelOptions.get().showBoardHud = false;
            new class_355(c).method_1919(new class_4587(), 854, null, null);
            SyveVelOptions.get().showBoardHud = true;
            assertFalse(c.field_1772.drawn.isEmpty());

            ReturningScreen back = new ReturningScreen(false);
            // Setting a null screen and then calling method_1523 must still leave the returning
            // screen in field_1755.
            c.method_1507(back);
            c.method_1507(null);
            c.method_1523(true);
            assertSame(back, c.field_1755);
            // Within 100 ticks the returning screen must finish, leaving no world and no match
            // world.
            SoloMatchTest.tickUntil(() -> ReturningScreen.activeOrNull() == null, 100);
            assertNull(c.field_1687);
            assertFalse(MatchManager.isSyveVelWorld());
        } finally {
            SoloMatchTest.exit();
        }
    }
}
