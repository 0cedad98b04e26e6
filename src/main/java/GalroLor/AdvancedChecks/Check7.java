package GalroLor.AdvancedChecks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

/**
 * Check 7 — human name + number: a common first name followed by an optional underscore and 3+
 * digits ("John1234", "emma_2931"), a real name padded to look human.
 */
@UtilityClass
public final class Check7 {

    private static final int SCORE = 10;
    private static final int LONG_SCORE = 15;
    private static final int LONG_DIGITS = 5;
    private static final Pattern NAME_NUMBER = Pattern.compile(
            "(?i)(john|james|mike|david|chris|alex|jack|max|emma|anna|sarah|kevin)_?(\\d{3,})");

    public static int scoreHumanNameNumberPattern(String name) {
        if (name == null) {
            return 0;
        }
        Matcher m = NAME_NUMBER.matcher(name);
        if (!m.matches()) {
            return 0;
        }
        return m.group(2).length() >= LONG_DIGITS ? LONG_SCORE : SCORE;
    }
}
