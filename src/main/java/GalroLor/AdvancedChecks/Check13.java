package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 13 — human name recognition: tells whether a letter segment is pronounceable like a
 * word or a name. Used by Check 5, Check 11 and CheckCaller's Word+Number branch.
 */
@UtilityClass
public final class Check13 {

    /**
     * @return true when the segment is 2+ ASCII letters, has a vowel (y counts), no run of 4+
     *         consonants, no letter 3+ times in a row, and vowels make up 20-80% of it
     */
    public static boolean isHumanLike(String segment) {
        if (segment == null || segment.length() < 2) {
            return false;
        }
        String s = segment.toLowerCase();
        int vowels = 0;
        int consonantRun = 0;
        int sameRun = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 'a' || c > 'z') {
                return false;
            }
            sameRun = (i > 0 && s.charAt(i - 1) == c) ? sameRun + 1 : 1;
            if (sameRun >= 3) {
                return false;
            }
            if ("aeiouy".indexOf(c) >= 0) {
                vowels++;
                consonantRun = 0;
            } else if (++consonantRun >= 4) {
                return false;
            }
        }
        return vowels * 5 >= s.length() && vowels * 5 <= s.length() * 4;
    }
}
