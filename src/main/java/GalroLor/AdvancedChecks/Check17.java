package GalroLor.AdvancedChecks;

import java.util.List;
import java.util.Locale;

import lombok.experimental.UtilityClass;

/**
 * Check 17 — edit-distance clustering: recent names within edit distance 2 of this one, ignoring
 * case. Names under 5 characters score 0: distance 2 is too loose for them ("Emma", "Ella").
 */
@UtilityClass
public final class Check17 {

    private static final int MIN_LENGTH = 5;
    private static final int MAX_DISTANCE = 2;
    private static final int MIN_CLOSE = 3;
    private static final int PER_NAME = 4;
    private static final int MAX_SCORE = 30;

    /**
     * @return 4 per close name once 3+ are found (one occurrence of the name itself skipped), at
     *         most 30, otherwise 0
     */
    public static int scoreEditDistanceClustering(String playerName, List<String> recentNameList) {
        if (playerName == null || playerName.length() < MIN_LENGTH || recentNameList == null) {
            return 0;
        }
        String name = playerName.toLowerCase(Locale.ROOT);
        boolean selfSkipped = false;
        int close = 0;
        for (String other : recentNameList) {
            if (!selfSkipped && playerName.equals(other)) {
                selfSkipped = true;
            } else if (other != null
                    && distance(name, other.toLowerCase(Locale.ROOT)) <= MAX_DISTANCE) {
                close++;
            }
        }
        return close < MIN_CLOSE ? 0 : Math.min(MAX_SCORE, close * PER_NAME);
    }

    /** Levenshtein distance (one row); lengths too far apart return early. */
    private static int distance(String a, String b) {
        if (Math.abs(a.length() - b.length()) > MAX_DISTANCE) {
            return MAX_DISTANCE + 1;
        }
        int[] row = new int[b.length() + 1];
        for (int j = 0; j < row.length; j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diag = row[0];
            row[0] = i;
            for (int j = 1; j < row.length; j++) {
                int up = row[j];
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                row[j] = Math.min(Math.min(row[j - 1], up) + 1, diag + cost);
                diag = up;
            }
        }
        return row[b.length()];
    }
}
