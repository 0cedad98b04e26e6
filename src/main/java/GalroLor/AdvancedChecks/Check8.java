package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 8 — bot keyword: "bot" (or "b0t") as its own segment of the name, split at underscores,
 * digits and camelCase ("Bot_4821", "MyBot"), or weaker inside a longer word ("Robotic").
 */
@UtilityClass
public final class Check8 {

    private static final int SEGMENT_SCORE = 40;
    private static final int INNER_SCORE = 15;
    // Splits at underscore/digit runs, lower-to-upper, and acronym ends ("BOTMaster" -> BOT|Master).
    private static final String SPLIT = "[_0-9]+|(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])";

    public static int scoreBotKeyword(String name) {
        if (name == null) {
            return 0;
        }
        int score = 0;
        for (String seg : name.replaceAll("([bB])0([tT])", "$1o$2").split(SPLIT)) {
            String s = seg.toLowerCase();
            if (s.equals("bot")) {
                return SEGMENT_SCORE;
            }
            if (s.contains("bot")) {
                score = INNER_SCORE;
            }
        }
        return score;
    }
}
