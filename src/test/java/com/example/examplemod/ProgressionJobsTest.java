package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProgressionJobsTest extends GameTest {
    @Test
    void addNinjaXpLevelsUpAndCarriesTheRest() {
        // 50 + 25*1 = 75 for level 2, 50 + 25*2 = 100 for level 3; 200 - 175 = 25 left over
        String out = play("/addninjaxp 200");
        assertTrue(out.contains("[chat] Added 200 Ninja XP!"), out);
        assertEquals(3, data("shinobi_ninja_level"));
        assertEquals(25, data("shinobi_ninja_xp"));
        assertEquals(160 + 25 * 2, data("shinobi_chakra"));
    }

    @Test
    void addNinjaXpRefusesZero() {
        String out = play("/addninjaxp 0");
        assertTrue(out.contains("Integer must not be less than 1, found 0"), out);
        assertEquals(0, data("shinobi_ninja_xp"));
    }
}
