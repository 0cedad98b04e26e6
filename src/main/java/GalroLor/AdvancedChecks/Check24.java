package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 24 — affix wrappers: the name starts and ends with mirrored filler of x, X and _
 * ("xX...Xx", "_..._", "x_..._x") around a core; more when the core is short or digits.
 */
@UtilityClass
public final class Check24 {

    private static final String FILLER = "xX_";
    private static final int WRAP_SCORE = 10;
    private static final int WEAK_CORE_SCORE = 15;
    private static final int SHORT_CORE = 3;

    public static int scoreAffixWrapper(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int n = name.length();
        int k = 0;
        while (k < n - 1 - k && name.charAt(k) == name.charAt(n - 1 - k)
                && FILLER.indexOf(name.charAt(k)) >= 0) {
            k++;
        }
        String core = name.substring(k, n - k);
        // A lone x on each side is too common in real names ("xerox"); "_" alone is enough.
        if (core.isEmpty() || k == 0 || (k == 1 && name.charAt(0) != '_')) {
            return 0;
        }
        return core.length() <= SHORT_CORE || core.chars().allMatch(Character::isDigit)
                ? WEAK_CORE_SCORE : WRAP_SCORE;
    }
}
