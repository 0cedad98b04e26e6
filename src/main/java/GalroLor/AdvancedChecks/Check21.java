package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 21 — numeric dominance: names made mostly of digits. Half or more digits, three
 * quarters or more, or digits only.
 */
@UtilityClass
public final class Check21 {

    private static final int HALF_SCORE = 15;
    private static final int THREE_QUARTER_SCORE = 25;
    private static final int ALL_SCORE = 35;

    public static int scoreNumericDominance(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int n = name.length();
        long digits = name.chars().filter(c -> c >= '0' && c <= '9').count();
        if (digits == n) {
            return ALL_SCORE;
        }
        return digits * 4 >= n * 3 ? THREE_QUARTER_SCORE : digits * 2 >= n ? HALF_SCORE : 0;
    }
}
