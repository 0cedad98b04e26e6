package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 4 — word repeat: a word of 3+ letters followed by itself again, whole or cut short,
 * ignoring case ("HelloHello", "GamerGam"). The repeated copy must be 3+ letters.
 */
@UtilityClass
public final class Check4 {

    private static final int WHOLE_SCORE = 25;
    private static final int CUT_SCORE = 20;
    private static final int MIN_COPY = 3;

    public static int scoreWordRepeatTruncatedPattern(String name) {
        if (name == null || !name.matches("[A-Za-z]+")) {
            return 0;
        }
        String s = name.toLowerCase();
        int n = s.length();
        // The word takes at least half the name; the rest must be its own start.
        for (int word = (n + 1) / 2; n - word >= MIN_COPY; word++) {
            if (s.startsWith(s.substring(word))) {
                return n - word == word ? WHOLE_SCORE : CUT_SCORE;
            }
        }
        return 0;
    }
}
