/*
 * Lower-cases the name, finds the longest run of one repeated character, and maps it to 10 for
 * exactly 3, 20 for 4 or 5, and 25 for 6 or more.
 */
package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 23 — repeated character runs: the longest run of one character, ignoring case
 * ("aaa", "9999").
 */
@UtilityClass
public final class Check23 {

    private static final int RUN_3_SCORE = 10;
    private static final int RUN_4_SCORE = 20;
    private static final int RUN_6_SCORE = 25;

    public static int scoreRepeatedCharRun(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String s = name.toLowerCase();
        int run = 1;
        // Starting at 1 makes one-character names score 0. Example: "Zzz9999" has a z run of 3 and
        // a 9 run of 4, so it scores 20.
        int best = 1;
        for (int i = 1; i < s.length(); i++) {
            run = s.charAt(i) == s.charAt(i - 1) ? run + 1 : 1;
            best = Math.max(best, run);
        }
        return best >= 6 ? RUN_6_SCORE : best >= 4 ? RUN_4_SCORE : best == 3 ? RUN_3_SCORE : 0;
    }
}
