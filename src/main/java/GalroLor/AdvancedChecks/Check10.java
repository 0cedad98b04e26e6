package GalroLor.AdvancedChecks;

import java.util.List;

import lombok.experimental.UtilityClass;

/**
 * Check 10 — suspicious timing: bursts of logins close together. Only the highest tier met
 * scores, so a burst alone stays under the Mojang lookup threshold (25 is a flood).
 */
@UtilityClass
public final class Check10 {

    private static final long SHORT_WINDOW_MS = 2000L;
    private static final long LONG_WINDOW_MS = 5000L;
    private static final int QUICK = 5;
    private static final int BURST = 10;
    private static final int FLOOD = 20;
    private static final int QUICK_SCORE = 10;
    private static final int BURST_SCORE = 20;
    private static final int FLOOD_SCORE = 25;

    /**
     * @return 25 for 20+ logins in the last 5 s, 20 for 10+ in 5 s, 10 for 5+ in the last 2 s,
     *         otherwise 0
     */
    public static int scoreSuspiciousTiming(List<Long> recentTimestamps, long now) {
        if (recentTimestamps == null) {
            return 0;
        }
        int inShort = 0;
        int inLong = 0;
        for (Long t : recentTimestamps) {
            if (t != null && now - t <= LONG_WINDOW_MS) {
                inLong++;
                if (now - t <= SHORT_WINDOW_MS) {
                    inShort++;
                }
            }
        }
        if (inLong >= FLOOD) {
            return FLOOD_SCORE;
        }
        if (inLong >= BURST) {
            return BURST_SCORE;
        }
        return inShort >= QUICK ? QUICK_SCORE : 0;
    }
}
