package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 18 — degenerate names (ignoring case): one distinct character ("aaa", "____"), only two
 * distinct characters in a name of 5+ ("ababab"), or a straight run of 5+ ("abcde", "54321").
 */
@UtilityClass
public final class Check18 {

    private static final int ONE_CHAR_SCORE = 40;
    private static final int TWO_CHAR_SCORE = 30;
    private static final int SEQUENCE_SCORE = 30;
    private static final int MIN_SEQUENCE = 5;

    public static int scoreDegeneratePattern(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String s = name.toLowerCase();
        long distinct = s.chars().distinct().count();
        if (distinct == 1 && s.length() >= 3) {
            return ONE_CHAR_SCORE;
        }
        if (distinct == 2 && s.length() >= 5) {
            return TWO_CHAR_SCORE;
        }
        // Run of equal +1 or -1 steps between letters or digits.
        int run = 1;
        for (int i = 1; i < s.length() && run < MIN_SEQUENCE; i++) {
            int step = s.charAt(i) - s.charAt(i - 1);
            boolean ok = Math.abs(step) == 1 && Character.isLetterOrDigit(s.charAt(i));
            run = !ok ? 1 : run > 1 && step == s.charAt(i - 1) - s.charAt(i - 2) ? run + 1 : 2;
        }
        return run >= MIN_SEQUENCE ? SEQUENCE_SCORE : 0;
    }
}
