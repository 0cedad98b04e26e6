package GalroLor.AdvancedChecks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

/**
 * Check 26 — attack vocabulary. Long words count anywhere in the name ("xddosx"); short ones
 * only as a whole word, maybe with -er/-ing/-s ("LagBot", "Hacker", not "Flag" or "Raiden").
 */
@UtilityClass
public final class Check26 {

    private static final String[] ANYWHERE = {"ddos", "crash", "exploit", "flood", "grief", "attack", "stress"};
    private static final Pattern SHORT = Pattern.compile("(lag|raid|nuke?|hack|spam)(m?er|ger|ing|s|z)?");
    private static final Pattern WORD = Pattern.compile("[A-Z]?[a-z]+|[A-Z]+(?![a-z])");
    private static final int ONE_WORD_SCORE = 40;
    private static final int MORE_WORDS_SCORE = 60;

    public static int scoreAttackVocab(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String low = name.toLowerCase();
        int hits = 0;
        for (String w : ANYWHERE) {
            if (low.contains(w)) {
                hits++;
            }
        }
        Matcher m = WORD.matcher(name);
        while (m.find()) {
            if (SHORT.matcher(m.group().toLowerCase()).matches()) {
                hits++;
            }
        }
        return hits == 0 ? 0 : hits == 1 ? ONE_WORD_SCORE : MORE_WORDS_SCORE;
    }
}
