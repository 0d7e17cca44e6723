/*
 * In a solo match with entry 11:22:33, checks the aids placed in the match world. Bastions must
 * follow nether seed 22 and not 11. There must be lava around spawn. Desert pyramid loot must come
 * out the same whatever Random is passed. A pyramid chest must hold at least two field_8054. The
 * piglin trade call must return something.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.loot.SharedLootRng;
import com.syvevel.client.seed.SeedLibrary;
import com.syvevel.stub.TestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** J16 对局世界的辅助：下界结构按融合下界种子落位、出生点周围岩浆湖、共享战利品随机、箱子保底、猪灵交易。 */
class WorldAidsTest {

    /**
     * Resets the shared loot RNG, then rolls the table eight times with the caller's Random and
     * collects the item types. Seeds 1 and 2 must give equal lists, which shows the Random passed
     * in is ignored.
     */
    private static List<class_1792> draws(class_52 table, class_3218 w, Random random) {
        SharedLootRng.reset();
        List<class_1792> out = new ArrayList<>();
        for (int i = 0; i < 8; i++) table.method_319(new class_47(w, random, Map.of())).forEach(s -> out.add(s.method_7909()));
        return out;
    }

    @Test
    void fusedMatchWorldGetsItsAids() {
        SeedLibrary.overrideFromServer("11:22:33\n");
        try {
            SoloMatchTest.startDealt(false);
            TestClient.tick(2);
            MinecraftServer server = TestClient.client().method_1576();
            class_3218 w = server.method_3847(class_1937.field_25179), nether = server.method_3847(class_1937.field_25180);

            class_3195<?> bastion = class_3195.field_24860;
            class_5314 config = nether.method_14178().method_12129().method_12109().method_28598().get(bastion);
            // Finds the start chunk for region (0, 0) under seed 22 and under seed 11. The 22
            // chunk must hold a bastion start. The 11 chunk is only checked when the two differ,
            // because a shared chunk cannot show the difference.
            class_1923 at22 = bastion.method_27218(config, 22L, new class_2919(), 0, 0), at11 = bastion.method_27218(config, 11L, new class_2919(), 0, 0);
            assertNotNull(nether.method_8497(at22.field_9181, at22.field_9180).method_12181(bastion));
            if (!at11.equals(at22)) assertNull(nether.method_8497(at11.field_9181, at11.field_9180).method_12181(bastion));

            class_2338 spawn = w.method_27911();
            int lava = 0;
            // Scans a 131 × 131 area around spawn, y 40 to 89, and counts field_10164 blocks. At
            // least 18 are required.
            for (int dx = -65; dx <= 65; dx++)
                for (int dz = -65; dz <= 65; dz++)
                    for (int y = 40; y < 90; y++)
                        if (w.method_8320(new class_2338(spawn.method_10263() + dx, y, spawn.method_10260() + dz)).method_26204() == class_2246.field_10164) lava++;
            assertTrue(lava >= 18, "lava " + lava);

            class_52 pyramid = server.method_3857().method_367(new class_2960("chests/desert_pyramid"));
            assertEquals(draws(pyramid, w, new Random(1)), draws(pyramid, w, new Random(2)));
            // An empty anonymous subclass gives a bare chest. Loot table desert_pyramid with seed
            // 42 is set, then every slot's count of field_8054 is summed.
            class_2621 chest = new class_2621() { };
            chest.method_11285(new class_2960("minecraft:chests/desert_pyramid"), 42L);
            int gunpowder = 0;
            for (int i = 0; i < chest.method_5439(); i++) if (chest.method_5438(i).method_7909() == class_1802.field_8054) gunpowder += chest.method_5438(i).method_7947();
            assertTrue(gunpowder >= 2, "gunpowder " + gunpowder);
            assertFalse(class_4838.method_24776(new class_4836(class_1299.field_6051, nether)).isEmpty());
        } finally {
            SeedLibrary.load();
            SoloMatchTest.exit();
        }
    }
}
