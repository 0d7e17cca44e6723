/*
 * Checks that OnlineDraft sizes its board from the pairs handed to each match, not from the static
 * CELLS value that setupFor sets. With the default at 25, a board of 36 pairs must still accept a
 * pick at cell 30. A board of 9 in the local mode must finish with its last cell owned by the
 * system.
 */
package com.syvevel.client.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** 选秀的格子数按本场候选对计，而非静态默认值：多出的格可出牌，本地模式的系统格落在本场最后一格。 */
class OnlineDraftTest {

    private static List<String[]> pairs(int n) {
        List<String[]> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(new String[] { "t" + i + "a", "t" + i + "b" });
        return out;
    }

    @Test
    void cellsFollowThisMatchsPairsNotTheStaticDefault() {
        // setupFor changes static state, so the old CELLS value is saved here and restored in
        // finally.
        int cells = OnlineDraft.CELLS;
        OnlineDraft.setupFor(25);
        try {
            OnlineDraft big = new OnlineDraft(Map.of(), "me", pairs(36), List.of("me", "opp"), 0, false);
            assertTrue(big.applyPick(30, 1, "me"));
            assertEquals("t30b", big.resultIdAt(30));
            OnlineDraft small = new OnlineDraft(Map.of(), "me", pairs(9), List.of("me", "opp"), 0, true);
            // Players alternate, always taking option 0, until totalRounds is reached. Cell 8 then
            // holds t8a, the a side of pair 8, and is owned by BY_SYSTEM.
            for (int i = 0; i < small.totalRounds(); i++) assertTrue(small.applyPick(i, 0, i % 2 == 0 ? "me" : "opp"));
            assertTrue(small.isFinished());
            assertEquals("t8a", small.resultIdAt(8));
            assertEquals(OnlineDraft.BY_SYSTEM, small.ownerAt(8));
        } finally {
            OnlineDraft.setupFor(cells);
        }
    }
}
