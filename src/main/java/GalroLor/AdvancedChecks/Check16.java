/*
 * Sums -p·log2(p) over the frequency p of each distinct lower-cased character to get bits per
 * character. It returns 15 at 3.7 bits or more, 10 at 3.3 or more, and 0 for shorter names.
 */
package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 16 — Shannon entropy: names of 8+ characters whose characters (lower-cased) are spread
 * so evenly that they look random.
 */
@UtilityClass
public final class Check16 {

    private static final int MIN_LENGTH = 8;
    private static final double HIGH_BITS = 3.7;
    private static final double MID_BITS = 3.3;
    private static final int HIGH_SCORE = 15;
    private static final int MID_SCORE = 10;

    public static int scoreEntropy(String name) {
        if (name == null || name.length() < MIN_LENGTH) {
            return 0;
        }
        String s = name.toLowerCase();
        int n = s.length();
        double bits = 0;
        // Entropy never exceeds log2 of the distinct count, so eight unique characters give
        // exactly 3 bits and score 0. Reaching 3.3 needs at least 10 distinct characters, and 3.7
        // needs at least 13.
        for (int c : s.chars().distinct().toArray()) {
            double p = (double) s.chars().filter(x -> x == c).count() / n;
            bits -= p * Math.log(p) / Math.log(2);
        }
        return bits >= HIGH_BITS ? HIGH_SCORE : bits >= MID_BITS ? MID_SCORE : 0;
    }
}
