/*
 * Calls each general check (16, 18 and 20 to 26) directly. Each gets one name it must score and
 * one near miss that must score 0. The expected hits are exact values, so changing any of these
 * weights fails the matching test.
 */
package GalroLor.AdvancedChecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Each general check: one name it must catch, one near miss it must let pass. */
class GeneralChecksTest {

    @Test
    void entropy() {
        // Both names are long mixed-case words, yet only "SkyBuilder42" reaches 10.
        assertEquals(10, Check16.scoreEntropy("SkyBuilder42"));
        assertEquals(0, Check16.scoreEntropy("DragonSlayer"));
    }

    @Test
    void degeneratePattern() {
        // "abcdefg" is seven consecutive letters and scores 30. "Anna" repeats letters but is not
        // caught.
        assertEquals(30, Check18.scoreDegeneratePattern("abcdefg"));
        assertEquals(0, Check18.scoreDegeneratePattern("Anna"));
    }

    @Test
    void keyboardWalk() {
        // "qwertyuiop" runs along one keyboard row and scores 30. "Player123" contains the digit
        // run 1-2-3 but still scores 0 here.
        assertEquals(30, Check20.scoreKeyboardWalk("qwertyuiop"));
        assertEquals(0, Check20.scoreKeyboardWalk("Player123"));
    }

    @Test
    void numericDominance() {
        // Both names are four letters and four digits, so this check must depend on more than the
        // share of digits: "Zylo1001" scores 15 and "Kevin2009" scores 0.
        assertEquals(15, Check21.scoreNumericDominance("Zylo1001"));
        assertEquals(0, Check21.scoreNumericDominance("Kevin2009"));
    }

    @Test
    void letterDigitAlternation() {
        // Five letter-digit pairs score 20, while two pairs score 0.
        assertEquals(20, Check22.scoreLetterDigitAlternation("a1b2c3d4e5"));
        assertEquals(0, Check22.scoreLetterDigitAlternation("a1b2"));
    }

    @Test
    void repeatedCharRun() {
        // The run "9999" of four equal characters scores 20. The "00" in "Kevin2009", a run of
        // two, does not.
        assertEquals(20, Check23.scoreRepeatedCharRun("DDoS_Bot_9999"));
        assertEquals(0, Check23.scoreRepeatedCharRun("Kevin2009"));
    }

    @Test
    void affixWrapper() {
        // "xX" and "Xx" around the name score 15. "Xavier" starting with X does not.
        assertEquals(15, Check24.scoreAffixWrapper("xX123Xx"));
        assertEquals(0, Check24.scoreAffixWrapper("Xavier"));
    }

    @Test
    void impersonation() {
        // "Model" starts with the same three letters that score 25 in "TheModSquad", but scores 0.
        assertEquals(30, Check25.scoreImpersonation("Player123"));
        assertEquals(25, Check25.scoreImpersonation("TheModSquad"));
        assertEquals(0, Check25.scoreImpersonation("Model"));
    }

    @Test
    void attackVocab() {
        assertEquals(40, Check26.scoreAttackVocab("DDoS_Bot_9999"));
        assertEquals(0, Check26.scoreAttackVocab("Flagship"));
    }
}
