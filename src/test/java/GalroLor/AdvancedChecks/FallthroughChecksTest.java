/*
 * Pins the exact scores of checks 9, 11 and 15, and the yes/no answer of check 13, on sample
 * inputs. Any change to a weight in these checks fails here.
 */
package GalroLor.AdvancedChecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FallthroughChecksTest {

    @Test
    void check9CatchesRepeatedWordPair() {
        // A pair of words said twice, "lol_xd" then "lol_xd", scores 25. "CatDogCat" repeats one
        // word, not a pair, and scores 0.
        assertEquals(25, Check9.scoreRepeatedWordPairPattern("lol_xd_lol_xd"));
        assertEquals(0, Check9.scoreRepeatedWordPairPattern("CatDogCat"));
    }

    @Test
    void check11ScoresShareOfSyntheticLetters() {
        assertEquals(25, Check11.scoreSyntheticWord("xkqzvbnmpl"));
        // A name that is only partly synthetic letters scores 12, between the 25 of a fully
        // synthetic name and 0.
        assertEquals(12, Check11.scoreSyntheticWord("xkqz_Mike"));
        assertEquals(0, Check11.scoreSyntheticWord("a1b2c3d4e5"));
    }

    @Test
    void check13TellsPronounceableSegments() {
        assertTrue(Check13.isHumanLike("Slayer"));
        assertFalse(Check13.isHumanLike("xkqzvbnm"));
    }

    @Test
    void check15AcceptsOnlyVersion3And4() {
        // Version 4 and version 3 UUIDs score 0, a missing UUID scores 10, and a UUID of any other
        // version scores 30.
        assertEquals(0, Check15.scoreUUIDVersion("21a31423-dfa3-49a8-9320-5bb16ea0a400"));
        assertEquals(0, Check15.scoreUUIDVersion("b838e741-2ef2-3b7b-9558-e90200080d08"));
        assertEquals(10, Check15.scoreUUIDVersion(null));
        assertEquals(30, Check15.scoreUUIDVersion("00000000-0000-0000-0000-000000000000"));
    }
}
