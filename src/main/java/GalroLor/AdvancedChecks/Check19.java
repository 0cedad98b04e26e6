package GalroLor.AdvancedChecks;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

/**
 * Check 19 — repeated base word: the name's base word (digits, underscores and other non-letters
 * trimmed from its ends, lower case, 3+ letters) shared by other recent names ("Zylo7", "zylo_42").
 */
@UtilityClass
public final class Check19 {

    private static final Pattern ENDS = Pattern.compile("^[^A-Za-z]+|[^A-Za-z]+$");
    private static final int MIN_LETTERS = 3;
    private static final int MIN_SHARED = 2;
    private static final int MANY_SHARED = 5;
    private static final int SCORE = 15;
    private static final int MAX_SCORE = 25;

    /**
     * @return 15 when 2+ other recent names share the base word (one occurrence of the name itself
     *         skipped), 25 with 5+, otherwise 0
     */
    public static int scoreRepeatedBaseWord(String playerName, List<String> recentNameList) {
        String base = base(playerName);
        if (base == null || recentNameList == null) {
            return 0;
        }
        boolean selfSkipped = false;
        int shared = 0;
        for (String other : recentNameList) {
            if (!selfSkipped && playerName.equals(other)) {
                selfSkipped = true;
            } else if (base.equals(base(other))) {
                shared++;
            }
        }
        return shared >= MANY_SHARED ? MAX_SCORE : shared >= MIN_SHARED ? SCORE : 0;
    }

    private static String base(String name) {
        if (name == null) {
            return null;
        }
        String base = ENDS.matcher(name).replaceAll("").toLowerCase(Locale.ROOT);
        return base.chars().filter(Character::isLetter).count() < MIN_LETTERS ? null : base;
    }
}
