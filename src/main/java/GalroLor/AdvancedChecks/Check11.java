package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 11 — synthetic word: letter runs that are not pronounceable ({@link Check13}), such as
 * "xkqzvbnm", scored by the share of the name's letters lying in them.
 */
@UtilityClass
public final class Check11 {

    private static final int MAX_SCORE = 25;
    // Shorter runs (initials, "xd") are too short to judge, but still count as letters
    private static final int MIN_RUN = 3;

    /**
     * @return up to 25: 25 times the share of letters in non-human-like runs of 3+ letters
     */
    public static int scoreSyntheticWord(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int letters = 0;
        int synthetic = 0;
        // Maximal letter runs, split at digits and underscores (not at camelCase)
        for (String run : name.split("[^A-Za-z]+")) {
            letters += run.length();
            if (run.length() >= MIN_RUN && !Check13.isHumanLike(run)) {
                synthetic += run.length();
            }
        }
        return letters == 0 ? 0 : MAX_SCORE * synthetic / letters;
    }
}
