package GalroLor.AdvancedChecks;

import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

/**
 * Check 15 — UUID version: online (version 4) and offline (version 3) UUIDs are expected; a
 * missing UUID, the nil UUID, any other version or text that is not a UUID is suspicious.
 */
@UtilityClass
public final class Check15 {

    private static final int NULL_SCORE = 10;
    private static final int BAD_SCORE = 30;
    // Canonical 8-4-4-4-12 hex form whose version digit is 3 or 4 (rules out the nil UUID)
    private static final Pattern V3_OR_V4 = Pattern.compile(
            "\\p{XDigit}{8}-\\p{XDigit}{4}-[34]\\p{XDigit}{3}-\\p{XDigit}{4}-\\p{XDigit}{12}");

    /**
     * @return 0 for a version 3 or 4 UUID, 10 for null, 30 for anything else
     */
    public static int scoreUUIDVersion(String uuid) {
        if (uuid == null) {
            return NULL_SCORE;
        }
        return V3_OR_V4.matcher(uuid).matches() ? 0 : BAD_SCORE;
    }
}
