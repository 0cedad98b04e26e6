package GalroLor.AdvancedChecks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.experimental.UtilityClass;

/**
 * Check 27 — numeric progression: recent names with this name's prefix (ignoring case) carry
 * numbers that, with its own, form a consecutive or evenly stepped run ("Zy7", "Zy8", "Zy9").
 */
@UtilityClass
public final class Check27 {

    private static final int MAX_DIGITS = 18;
    private static final int MIN_RUN = 3;
    private static final int LONG_RUN = 5;
    private static final int SCORE = 20;
    private static final int MAX_SCORE = 35;

    /** @return 20 when the name's number is in a run of 3+, 35 for a run of 5+, otherwise 0 */
    public static int scoreNumericProgression(String playerName, List<String> recentNameList) {
        int cut = digitStart(playerName);
        if (cut < 0 || recentNameList == null) {
            return 0;
        }
        long own = Long.parseLong(playerName.substring(cut));
        Set<Long> numbers = new HashSet<>();
        for (String other : recentNameList) {
            if (digitStart(other) == cut && other.regionMatches(true, 0, playerName, 0, cut)) {
                numbers.add(Long.parseLong(other.substring(cut)));
            }
        }
        numbers.add(own);
        int best = 1;
        for (long n : numbers) {
            long step = Math.abs(n - own);
            int run = 1;
            for (long v = own + step; step > 0 && numbers.contains(v); v += step) {
                run++;
            }
            for (long v = own - step; step > 0 && numbers.contains(v); v -= step) {
                run++;
            }
            best = Math.max(best, run);
        }
        return best >= LONG_RUN ? MAX_SCORE : best >= MIN_RUN ? SCORE : 0;
    }

    /** @return where the trailing digits start, or -1 if there are none or too many for a long */
    private static int digitStart(String name) {
        if (name == null) {
            return -1;
        }
        int i = name.length();
        while (i > 0 && name.charAt(i - 1) >= '0' && name.charAt(i - 1) <= '9') {
            i--;
        }
        int digits = name.length() - i;
        return digits == 0 || digits > MAX_DIGITS ? -1 : i;
    }
}
