package GalroLor.AdvancedChecks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

/**
 * Check 1 — swarm length pattern: a wave of recent logins whose names nearly all share a length.
 */
@UtilityClass
public final class Check1 {

    private static final int MIN_NAMES = 5;
    private static final int BIG_WAVE = 10;
    private static final int SHARE_PERCENT = 80;
    private static final int SCORE = 10;
    private static final int BIG_SCORE = 15;

    /**
     * @return 10 when 5+ names are listed and 80%+ of them share one length, 15 with 10+ names,
     *         otherwise 0
     */
    public static int scoreLengthPattern(List<String> recentNameList) {
        if (recentNameList == null) {
            return 0;
        }
        Map<Integer, Integer> counts = new HashMap<>();
        int names = 0;
        int top = 0;
        for (String name : recentNameList) {
            if (name != null && !name.isEmpty()) {
                names++;
                top = Math.max(top, counts.merge(name.length(), 1, Integer::sum));
            }
        }
        if (names < MIN_NAMES || top * 100 < names * SHARE_PERCENT) {
            return 0;
        }
        return names >= BIG_WAVE ? BIG_SCORE : SCORE;
    }
}
