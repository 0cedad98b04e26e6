/*
 * Tests the checks that look across recent logins (1, 2, 10, 17, 19 and 27). Each is called
 * directly with a name or a list of names, and with login times where needed. The last test runs
 * the full CheckCaller.evaluate over a wave of numbered names, which must reach the rejection
 * band, and over diverse names, which must stay below the lookup band.
 */
package GalroLor.AdvancedChecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Swarm checks 1, 2, 10, 17, 19, 27: a wave each must catch, a near miss each must let pass. */
class SwarmChecksTest {

    /**
     * Zylo1010 is itself in this list, so a check given it sees the candidate plus three others.
     */
    private static final List<String> ZYLO = List.of("Zylo1001", "Zylo1002", "Zylo1003",
            "Zylo1010");

    @Test
    void lengthNeedsEightyPercentOfFive() {
        // All five names have 8 characters, so 100% share a length. In the second list only three
        // of five do (Tom has 3, Alice has 5), which is 60%, below 80%.
        assertTrue(Check1.scoreLengthPattern(List.of("Zylo1001", "Mako7777", "Kira_123", "Abcdefgh",
                "Qwertyui")) > 0);
        assertEquals(0, Check1.scoreLengthPattern(List.of("Zylo1001", "Mako7777", "Kira_123", "Tom",
                "Alice")));
    }

    @Test
    void shapeNeedsSixtyPercentOfFive() {
        // In the first list all five names have the same shape: a capital, lowercase letters, then
        // digits. In the second list only Zylo1001 and Zylo1005 share a shape, 2 of 5 = 40%, below
        // 60%.
        assertTrue(Check2.scoreCapitalizationPatternSwarm(List.of("Zylo1001", "Mako77", "Kira5",
                "Bob123", "Ann9")) > 0);
        assertEquals(0, Check2.scoreCapitalizationPatternSwarm(List.of("Zylo1001", "zylo1002",
                "ZYLO1003", "Zylo_1004", "Zylo1005")));
    }

    @Test
    void timingNeedsFiveLoginsInTwoSeconds() {
        // The second argument acts as the current time. At 2000 all five logins, from 0 to 2000,
        // fall within two seconds. At 2001 the one at 0 drops out, leaving four, which scores 0.
        List<Long> times = List.of(0L, 500L, 1000L, 1500L, 2000L);
        assertEquals(10, Check10.scoreSuspiciousTiming(times, 2000L));
        assertEquals(0, Check10.scoreSuspiciousTiming(times, 2001L));
    }

    @Test
    void editDistanceNeedsThreeOthers() {
        // With the full list, Zylo1010 sees three other close names. subList(1, 4) keeps Zylo1002,
        // Zylo1003 and itself, leaving two others, which scores 0.
        assertTrue(Check17.scoreEditDistanceClustering("Zylo1010", ZYLO) > 0);
        assertEquals(0, Check17.scoreEditDistanceClustering("Zylo1010", ZYLO.subList(1, 4)));
    }

    @Test
    void baseWordNeedsTwoOthers() {
        // Zylo_7 and zylo22 share the base "zylo" regardless of case, which gives two others. In
        // the near miss the copies of Zylo1010 itself do not count, and "Zylos" is a different
        // base.
        assertTrue(Check19.scoreRepeatedBaseWord("Zylo1010", List.of("Zylo_7", "zylo22",
                "Zylo1010")) > 0);
        assertEquals(0, Check19.scoreRepeatedBaseWord("Zylo1010", List.of("Zylo1010", "Zylo1010",
                "Zylos1")));
    }

    @Test
    void progressionNeedsEvenSteps() {
        // 10, 20, 30 rise in even steps of 10. 1001, 1002, 1004 rise in steps of 1 and 2, which
        // scores 0.
        assertTrue(Check27.scoreNumericProgression("Zylo30", List.of("zylo10", "Zylo20",
                "Zylo30")) > 0);
        assertEquals(0, Check27.scoreNumericProgression("Zylo1004", List.of("Zylo1001", "Zylo1002",
                "Zylo1004")));
    }

    @Test
    void zyloWaveIsRejectedButDiverseNamesStayUnderLookup() {
        String[] wave = new String[10];
        for (int i = 0; i < wave.length; i++) {
            // Builds Zylo1001 to Zylo1010.
            wave[i] = "Zylo" + (1001 + i);
        }
        // The tenth name, with all ten logged 500 ms apart (spanning 4.5 s), must score at least
        // 100.
        assertTrue(score(wave, 9, 500L) >= 100);
        String[] diverse = {"Alice", "Emma", "DragonSlayer", "Lucas_07", "Kevin2009", "CoolGamer",
                "jeb_", "SkyBuilder42", "Tom", "MinerMike"};
        for (int k = 0; k < diverse.length; k++) {
            // Each diverse name is scored with the names before it logged 6 s apart, and must stay
            // under 25.
            assertTrue(score(diverse, k, 6000L) < 25, diverse[k]);
        }
    }

    /** Evaluates names[last] with names[0..last] logged gapMs apart, the last one now. */
    private static int score(String[] names, int last, long gapMs) {
        // Example: last 9 and gapMs 500 put names[0] at now - 4500 and names[9] at now.
        long now = System.currentTimeMillis();
        List<String> list = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (int i = 0; i <= last; i++) {
            list.add(names[i]);
            times.add(now - (last - i) * gapMs);
        }
        return CheckCaller.evaluate(names[last], UUID.randomUUID().toString(), "127.0.0.1",
                "127.0.0", new HashMap<>(), list, times);
    }
}
