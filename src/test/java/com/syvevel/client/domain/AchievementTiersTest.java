/*
 * Covers how advancements are grouped for the draft. DraftPhase must pair only entries from the
 * same AchievementTiers tier, and an id missing from the table falls into MEDIUM.
 * AdvancementPool.collect() must leave out excluded ids once a world has been started.
 */
package com.syvevel.client.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.syvevel.client.seed.FusionSeed;
import com.syvevel.client.seed.FusionWorldFactory;

import net.minecraft.class_161;
import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5318;
import net.minecraft.class_5359;

import org.junit.jupiter.api.Test;

class AchievementTiersTest {

    /**
     * Builds a class_161 that carries only an id, with null or empty values for every other
     * constructor argument.
     */
    private static class_161 adv(String id) {
        return new class_161(new class_2960(id), null, null, null, Collections.emptyMap(), new String[0][0]);
    }

    @Test
    void draftPairsComeFromOneTierOfTheTable() {
        class_161 e1 = adv("minecraft:story/mine_stone"), e2 = adv("minecraft:story/smelt_iron");
        class_161 h1 = adv("minecraft:end/kill_dragon"), h2 = adv("minecraft:nether/netherite_armor");
        class_161 unknown = adv("minecraft:test/not_in_table");
        // With the fixed 7L argument and five entries, two choices give two rounds. The pairs seen
        // must be exactly the two easy ids and the two hard ids, so the lone MEDIUM entry never
        // pairs with a tabled one.
        DraftPhase draft = new DraftPhase(List.of(e1, h1, unknown, e2, h2), 7L);
        Set<Set<class_161>> pairs = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            pairs.add(Set.of(draft.getOptionA(), draft.getOptionB()));
            assertTrue(draft.choose(draft.getOptionA()));
        }
        assertEquals(Set.of(Set.of(e1, e2), Set.of(h1, h2)), pairs);
        assertEquals(AchievementTiers.Tier.MEDIUM, AchievementTiers.tierOf(unknown));
    }

    @Test
    void poolDropsExcludedAdvancements() {
        class_310 client = class_310.method_1551();
        // collect() runs only after method_29607 has been given a world built from
        // FusionSeed.single(1L). method_18099 in finally undoes it so later tests are unaffected.
        client.method_29607("tiers", new class_1940("tiers", class_1934.field_9215, false, class_1267.field_5805, false,
                new class_1928(), class_5359.field_25393), class_5318.method_29117(), FusionWorldFactory.build(FusionSeed.single(1L)));
        try {
            Set<String> ids = new HashSet<>();
            for (class_161 a : AdvancementPool.collect()) ids.add(a.method_688().toString());
            assertTrue(ids.contains("minecraft:story/mine_stone"), ids.toString());
            // Ordinary advancements stay in the pool, while adventuring_time and the story root
            // must be dropped.
            assertFalse(ids.contains("minecraft:adventure/adventuring_time"));
            assertFalse(ids.contains("minecraft:story/root"));
        } finally {
            client.method_18099();
        }
    }
}
