package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 5 — word+number truncation: a name at the 15-16 character limit made of letters then 2+
 * digits whose last letter segment is not human-like, i.e. a word cut off to fit the number.
 */
@UtilityClass
public final class Check5 {

    private static final int SCORE = 20;
    private static final int MIN_LENGTH = 15;
    private static final int MAX_LENGTH = 16;

    public static int scoreWordNumberTruncationPattern(String name) {
        if (name == null || name.length() < MIN_LENGTH || name.length() > MAX_LENGTH) {
            return 0;
        }
        int end = name.length();
        while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
            end--;
        }
        if (name.length() - end < 2 || !name.substring(0, end).matches("[A-Za-z_]*[A-Za-z]")) {
            return 0;
        }
        // Last segment: back to an underscore or a camelCase (lower-to-upper) boundary.
        int start = end - 1;
        while (start > 0 && name.charAt(start - 1) != '_'
                && !(Character.isLowerCase(name.charAt(start - 1))
                && Character.isUpperCase(name.charAt(start)))) {
            start--;
        }
        return Check13.isHumanLike(name.substring(start, end)) ? 0 : SCORE;
    }
}
