/*
 * With library entry 11:22:33, a started solo world must predict the bastion from nether seed 22.
 * The spawn check at that spot must refuse field_6050 and allow field_6051. A second test asks the
 * combiner for two fused seeds and requires that neither is single.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.seed.FusionSeed;
import com.syvevel.client.seed.FusionSeedCombiner;
import com.syvevel.client.seed.SeedFinder;
import com.syvevel.client.seed.SeedLibrary;
import com.syvevel.stub.TestClient;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

/** J17 种子工具：对局世界开局时按融合下界种子预测堡垒遗迹并据此抑制僵尸猪人。 */
class SeedToolsTest {

    /**
     * Places a fresh mob at the block centre (x + 0.5, z + 0.5) and asks class_1948.method_24932
     * for a result. The mob is never added to the world.
     */
    private static boolean maySpawn(class_3218 w, class_1299<?> type, class_2338 pos) {
        class_1308 mob = new class_1308(type, w);
        mob.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        return class_1948.method_24932(w, mob, 1.0);
    }

    @Test
    void predictedBastionKeepsZombifiedPiglinsOut() {
        SeedLibrary.overrideFromServer("11:22:33\n");
        try {
            SoloMatchTest.startDealt(false);
            // 40 ticks pass before the nether world is read.
            TestClient.tick(40);
            class_3218 nether = TestClient.client().method_1576().method_3847(class_1937.field_25180);
            class_2338 entry = SeedFinder.computeNetherEntry(TestClient.client().method_1576().method_30002().method_27911());
            // Uses seed 22, the middle field of the entry, because the nether structures must
            // follow the nether seed and not the overworld seed 11.
            class_2338 at = SeedFinder.locateNether(22L, class_3195.field_24860, entry);
            assertNotNull(at);
            // y is fixed at 40. Only x and z come from the located structure.
            class_2338 pos = new class_2338(at.method_10263(), 40, at.method_10260());
            assertFalse(maySpawn(nether, class_1299.field_6050, pos));
            assertTrue(maySpawn(nether, class_1299.field_6051, pos));
        } finally {
            SeedLibrary.load();
            SoloMatchTest.exit();
        }
    }

    /** 种子拼接：按各维度结构筛出的下界/末地种子与主世界种子组成融合种子。 */
    @Test
    void combinerBuildsFusedSeeds() {
        // Requests 2 seeds and passes a no-op consumer as the third argument. Exactly 2 must come
        // back.
        List<FusionSeed> seeds = FusionSeedCombiner.build(2, 1, s -> { });
        assertEquals(2, seeds.size());
        seeds.forEach(f -> assertFalse(f.isSingle(), f.toString()));
    }
}
