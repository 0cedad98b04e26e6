package GalroLor.AdvancedChecks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

/**
 * Check 2 — swarm capitalization pattern: a wave of recent names of one shape (character classes
 * A, a, 9 and _ with runs collapsed: "Zylo1001" and "Mako77" are both "Aa9").
 */
@UtilityClass
public final class Check2 {

    private static final int MIN_NAMES = 5;
    private static final int BIG_WAVE = 10;
    private static final int SHARE_PERCENT = 60;
    private static final int SCORE = 10;
    private static final int BIG_SCORE = 15;

    /**
     * @return 10 when 5+ names are listed and 60%+ of them share one shape, 15 with 10+ names,
     *         otherwise 0
     */
    public static int scoreCapitalizationPatternSwarm(List<String> recentNameList) {
        if (recentNameList == null) {
            return 0;
        }
        Map<String, Integer> counts = new HashMap<>();
        int names = 0;
        int top = 0;
        for (String name : recentNameList) {
            if (name != null && !name.isEmpty()) {
                names++;
                top = Math.max(top, counts.merge(shape(name), 1, Integer::sum));
            }
        }
        if (names < MIN_NAMES || top * 100 < names * SHARE_PERCENT) {
            return 0;
        }
        return names >= BIG_WAVE ? BIG_SCORE : SCORE;
    }

    private static String shape(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            char k = Character.isUpperCase(c) ? 'A' : Character.isLowerCase(c) ? 'a'
                    : Character.isDigit(c) ? '9' : c;
            if (sb.length() == 0 || sb.charAt(sb.length() - 1) != k) {
                sb.append(k);
            }
        }
        return sb.toString();
    }
}
