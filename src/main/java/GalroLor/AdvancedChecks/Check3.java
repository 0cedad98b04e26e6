package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 3 — lowercase repeat pattern: an all-lowercase name made of one short unit (1-4 letters)
 * repeated, the last copy possibly cut ("abcabcab", "lololol").
 */
@UtilityClass
public final class Check3 {

    private static final int SCORE = 30;
    private static final int MAX_UNIT = 4;
    // Below 5 letters a doubled pair is usually a nickname ("lulu", "mama").
    private static final int MIN_LENGTH = 5;

    public static int scoreLowercaseRepeatPattern(String name) {
        if (name == null || name.length() < MIN_LENGTH || !name.matches("[a-z]+")) {
            return 0;
        }
        int n = name.length();
        for (int unit = 1; unit <= MAX_UNIT && unit * 2 <= n; unit++) {
            int i = unit;
            while (i < n && name.charAt(i) == name.charAt(i - unit)) {
                i++;
            }
            if (i == n) {
                return SCORE;
            }
        }
        return 0;
    }
}
