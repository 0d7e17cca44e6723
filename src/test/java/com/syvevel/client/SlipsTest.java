/*
 * Three small checks. A sound cue must carry its pitch and volume in the correct fields. A world
 * created by outside code must be restored to fused overworld seed 11, with the nether and end
 * keeping 22 and 33. The vanilla structure verifier must report itself available. Private fields
 * are read and written by reflection through get and set.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.client.seed.FusionDimensionSeeds;
import com.syvevel.client.seed.FusionSeed;
import com.syvevel.client.seed.VanillaStructureVerifier;
import com.syvevel.client.util.ClientUtils;
import com.syvevel.stub.TestClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.OptionalLong;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_1940;
import net.minecraft.class_310;
import net.minecraft.class_5285;
import net.minecraft.class_5318;
import net.minecraft.class_5359;

import org.junit.jupiter.api.Test;

/** 音效参数顺序、被外部重置后恢复的三维种子、原版结构校验可用。 */
class SlipsTest {

    @Test
    void cuePlaysWithItsPitchAndLowVolume() throws ReflectiveOperationException {
        SoundCues.gameStart();
        List<class_1113> played = TestClient.client().method_1483().stubPlayed;
        class_1113 last = played.get(played.size() - 1);
        // Pitch 1.5 and volume 0.15 differ, so checking each field shows whether the two arguments
        // were swapped.
        assertEquals(1.5F, get(class_1109.class, "pitch", last));
        assertEquals(0.15F, get(class_1109.class, "volume", last));
    }

    @Test
    void restoredWorldKeepsNetherAndEndSeeds() throws ReflectiveOperationException {
        class_310 c = TestClient.client();
        set("syvevelWorldActive", false);
        // syvevelWorldActive is false while the foreign seed-5 world is created, so no guard steps
        // in. Afterwards the fields claim an active match expecting seed 11 with no restore
        // attempts used.
        c.method_29607("Other", new class_1940("Other", class_1934.field_9215, false, class_1267.field_5805, false,
                new class_1928(), class_5359.field_25393), class_5318.method_29117(),
                class_5285.method_28009().method_28024(false, OptionalLong.of(5L)));
        set("syvevelWorldActive", true);
        set("expectedSeed", 11L);
        set("restoreAttempts", 0);
        // The fused seed is activated so the restore knows which nether (22) and end (33) seeds to
        // apply again.
        FusionDimensionSeeds.activate(new FusionSeed(11L, 22L, 33L));
        try {
            // A single integrity check must replace seed 5 with 11 and give the nether and end 22
            // and 33.
            MatchManager.checkWorldIntegrity();
            assertEquals(11L, ClientUtils.getCurrentWorldSeed());
            assertEquals(22L, FusionDimensionSeeds.seedFor(c.method_1576().method_3847(class_1937.field_25180)));
            assertEquals(33L, FusionDimensionSeeds.seedFor(c.method_1576().method_3847(class_1937.field_25181)));
        } finally {
            MatchManager.exitMatchWorld();
            MatchManager.clear();
        }
    }

    @Test
    void structureVerifierFindsTheStartCheck() {
        assertTrue(VanillaStructureVerifier.isAvailable());
    }

    /**
     * Writes a static field of MatchManager, so the target passed is null.
     */
    private static void set(String name, Object value) throws ReflectiveOperationException {
        Field f = MatchManager.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object get(Class<?> type, String name, Object target) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
