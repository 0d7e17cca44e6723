/*
 * Checks seed text parsing: SeedLibrary keeps only lines that parse as one seed or as three
 * colon-separated seeds, skipping comments, blank lines and two-part lines, and FusionSeed reads
 * back what it prints.
 */
package com.syvevel.client.seed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FusionSeedTest {

    @Test
    void libraryDrawsFusedLineFromServerText() {
        // Only the three-part line is a seed, since the comment, the empty line and 1:2 are
        // dropped, so randomFusion has one choice; the CRLF ending must not break parsing.
        SeedLibrary.overrideFromServer("# 注释\n\n1001373331008381785:-2519112756341167272:-274173745032335093\r\n1:2\n");
        FusionSeed s = SeedLibrary.randomFusion().orElseThrow();
        assertEquals(1001373331008381785L, s.getOverworldSeed());
        assertEquals(-2519112756341167272L, s.getNetherSeed());
        assertEquals(-274173745032335093L, s.getEndSeed());
        assertFalse(s.isSingle());
        FusionSeed back = FusionSeed.parse(s.toString());
        assertEquals(s.getNetherSeed(), back.getNetherSeed());
        assertEquals(s.getEndSeed(), back.getEndSeed());
    }

    @Test
    void singleSeedLineGivesAllThreeDimensions() {
        // A single value stands for all three dimensions, prints as itself and also feeds
        // randomSeed.
        SeedLibrary.overrideFromServer("-42\n");
        FusionSeed s = SeedLibrary.randomFusion().orElseThrow();
        assertTrue(s.isSingle());
        assertEquals(-42L, s.getEndSeed());
        assertEquals("-42", s.toString());
        assertEquals(-42L, SeedLibrary.randomSeed().orElseThrow());
    }

    @Test
    void blankCommentAndGarbageAreNotSeeds() {
        assertNull(FusionSeed.parse("   "));
        assertNull(FusionSeed.parse("# 1:2:3"));
        assertNull(FusionSeed.parse("1:x:3"));
        // With only a comment and a two-part line, the library holds nothing.
        SeedLibrary.overrideFromServer("#only\n1:2\n");
        assertTrue(SeedLibrary.randomFusion().isEmpty());
    }
}
