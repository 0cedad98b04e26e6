/*
 * Scans the lower-cased name once per keyboard row, tracking runs of adjacent keys that step the
 * same way, and keeps the longest run found in any single row. A run of 4 or more scores 5 per key
 * beyond two, capped at 30.
 */
package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 20 — keyboard walks: 4+ neighbouring keys along one QWERTY row in one direction
 * ("qwer", "poiu", "1234"); the score grows with the walk's length.
 */
@UtilityClass
public final class Check20 {

    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final int MIN_WALK = 4;
    private static final int PER_KEY = 5;
    private static final int MAX_SCORE = 30;

    public static int scoreKeyboardWalk(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String s = name.toLowerCase();
        int best = 0;
        for (String row : ROWS) {
            int run = 1;
            int dir = 0;
            for (int i = 1; i < s.length(); i++) {
                int a = row.indexOf(s.charAt(i - 1));
                int b = row.indexOf(s.charAt(i));
                int step = b - a;
                if (a < 0 || b < 0 || Math.abs(step) != 1) {
                    run = 1;
                } else {
                    // A direction change restarts at 2 because the pair is itself a new walk: in
                    // "qwerew" the run goes 2, 3, 4, then r to e flips and it drops to 2.
                    run = step == dir ? run + 1 : 2;
                }
                dir = step;
                best = Math.max(best, run);
            }
        }
        // Example: "asdfg" gives a run of 5 on the middle row, so 5 * (5 - 2) = 15; the cap is
        // reached at 8 keys.
        return best < MIN_WALK ? 0 : Math.min(MAX_SCORE, PER_KEY * (best - 2));
    }
}
