/*
 * Tests three cases in order and returns on the first hit: the whole name being "player", an
 * optional underscore and digits, in any case; any word of the name being a staff word; the whole
 * name being a default skin name.
 */
package GalroLor.AdvancedChecks;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

/**
 * Check 25 — impersonation and default names: "Player" + digits, the default skins' names
 * (Steve, Alex) and staff words as whole words of the name ("TheAdmin", not "Badminton").
 */
@UtilityClass
public final class Check25 {

    private static final Pattern DEFAULT_PLAYER = Pattern.compile("(?i)player_?\\d+");
    /**
     * The first branch takes a capitalised or lower-case word; the second takes an all-caps run
     * not followed by a lower-case letter. So "TheADMIN" yields "The" and "ADMIN", while
     * "Badminton" stays one word.
     */
    private static final Pattern WORD = Pattern.compile("[A-Z]?[a-z]+|[A-Z]+(?![a-z])");
    private static final Set<String> DEFAULT_NAMES = Set.of("steve", "alex");
    private static final Set<String> STAFF = Set.of(
            "admin", "owner", "mod", "moderator", "staff", "console", "server", "helper");
    private static final int PLAYER_SCORE = 30;
    private static final int STAFF_SCORE = 25;
    private static final int DEFAULT_SCORE = 20;

    public static int scoreImpersonation(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        if (DEFAULT_PLAYER.matcher(name).matches()) {
            return PLAYER_SCORE;
        }
        Matcher m = WORD.matcher(name);
        while (m.find()) {
            if (STAFF.contains(m.group().toLowerCase())) {
                return STAFF_SCORE;
            }
        }
        // Only a whole-name match counts here, so "ALEX" scores 20 but "SteveKing" scores 0.
        return DEFAULT_NAMES.contains(name.toLowerCase()) ? DEFAULT_SCORE : 0;
    }
}
