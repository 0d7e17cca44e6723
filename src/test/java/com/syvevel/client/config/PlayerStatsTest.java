/*
 * Checks that a match record's own and opponent cell counts survive a save and reload of the
 * shared PlayerStats state. The state is reset before and after so that other tests never see the
 * added record.
 */
package com.syvevel.client.config;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlayerStatsTest {

    @Test
    void oppCellsDoneSurvivesStatsJson() {
        PlayerStats.reset();
        PlayerStats.MatchRecord rec = new PlayerStats.MatchRecord();
        rec.oppName = "opp";
        rec.cellsDone = 5;
        rec.oppCellsDone = 7;
        PlayerStats.get().history.add(0, rec);
        PlayerStats.save();
        PlayerStats.load();
        PlayerStats.MatchRecord back = PlayerStats.get().history.get(0);
        assertNotSame(rec, back);
        assertEquals(7, back.oppCellsDone);
        assertEquals(5, back.cellsDone);
        PlayerStats.reset();
    }
}
