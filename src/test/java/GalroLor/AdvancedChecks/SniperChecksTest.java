/*
 * Checks 3 to 8 are each called directly on one name that must score above 0 and one near miss
 * that must score exactly 0. Only the zero is pinned, so the weights of hits can change without
 * failing these tests.
 */
package GalroLor.AdvancedChecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Sniper checks 3-8: one name each must catch, one near miss each must let pass. */
class SniperChecksTest {

    @Test
    void lowercaseRepeatCatchesCutUnitButNotShortNickname() {
        // "abcabcab" is "abc" repeated and cut short. The four-letter "lulu" is not caught.
        assertTrue(Check3.scoreLowercaseRepeatPattern("abcabcab") > 0);
        assertEquals(0, Check3.scoreLowercaseRepeatPattern("lulu"));
    }

    @Test
    void wordRepeatCatchesCutCopyButNotTwoLetterCopy() {
        // A truncated copy of three letters ("Gam") is caught; a copy of two ("Ga") is not.
        assertTrue(Check4.scoreWordRepeatTruncatedPattern("GamerGam") > 0);
        assertEquals(0, Check4.scoreWordRepeatTruncatedPattern("GamerGa"));
    }

    @Test
    void truncationCatchesCutWordButNotWholeWord() {
        // A word cut off before the digits ("Pr") is caught; the same name with whole words is
        // not.
        assertTrue(Check5.scoreWordNumberTruncationPattern("ShadowHunterPr12") > 0);
        assertEquals(0, Check5.scoreWordNumberTruncationPattern("ShadowHunter1234"));
    }

    @Test
    void leetNeedsTwoSubstitutions() {
        // "H4ck3r" has two digit substitutions and is caught; "Pl4yer" has one and is not.
        assertTrue(Check6.scoreLeetPattern("H4ck3r") > 0);
        assertEquals(0, Check6.scoreLeetPattern("Pl4yer"));
    }

    @Test
    void humanNameNeedsThreeDigits() {
        // A human name followed by four digits is caught; with two digits it is not.
        assertTrue(Check7.scoreHumanNameNumberPattern("emma_2931") > 0);
        assertEquals(0, Check7.scoreHumanNameNumberPattern("Emma12"));
    }

    @Test
    void botSegmentScoresAboveBotInsideWord() {
        // "Bot" as its own segment outscores "bot" inside "Robotic". "Boat" scores 0.
        assertTrue(Check8.scoreBotKeyword("Bot_4821") > Check8.scoreBotKeyword("Robotic"));
        assertEquals(0, Check8.scoreBotKeyword("Boat_4821"));
    }
}
