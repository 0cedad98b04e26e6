package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 22 — letter/digit alternation ("a1b2c3"): 4+ switches between letters and digits
 * (underscores skipped), more for more switches.
 */
@UtilityClass
public final class Check22 {

    private static final int MIN_SWITCHES = 4;
    private static final int PER_TWO_SWITCHES = 5;
    private static final int MAX_SCORE = 20;

    public static int scoreLetterDigitAlternation(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int switches = 0;
        int last = 0; // 0 none yet, 1 letter, 2 digit
        for (char c : name.toCharArray()) {
            int kind = Character.isDigit(c) ? 2 : Character.isLetter(c) ? 1 : 0;
            if (kind != 0) {
                if (last != 0 && kind != last) {
                    switches++;
                }
                last = kind;
            }
        }
        return switches < MIN_SWITCHES ? 0 : Math.min(MAX_SCORE, PER_TWO_SWITCHES * (switches / 2));
    }
}
