package GalroLor.AdvancedChecks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

/**
 * Check 6 — leet-speak: digits standing for letters inside letter runs (0 o, 1 i/l, 3 e, 4 a,
 * 5 s, 7 t, 8 b), two or more of them ("H4ck3r", "Sn1p3r").
 */
@UtilityClass
public final class Check6 {

    private static final int SCORE = 15;
    private static final int HIGH_SCORE = 20;
    private static final int MIN_SUBS = 2;
    private static final int HIGH_SUBS = 4;
    // One or two leet digits with a letter on each side ("n00b" counts two).
    private static final Pattern LEET = Pattern.compile("(?<=[A-Za-z])[0134578]{1,2}(?=[A-Za-z])");

    public static int scoreLeetPattern(String name) {
        if (name == null) {
            return 0;
        }
        int subs = 0;
        Matcher m = LEET.matcher(name);
        while (m.find()) {
            subs += m.end() - m.start();
        }
        return subs >= HIGH_SUBS ? HIGH_SCORE : subs >= MIN_SUBS ? SCORE : 0;
    }
}
