package GalroLor.AdvancedChecks;

import lombok.experimental.UtilityClass;

/**
 * Check 9 — repeated word pair: two different words followed by the same two again, ignoring
 * case ("CatDogCatDog", "lol_xd_lol_xd").
 */
@UtilityClass
public final class Check9 {

    private static final int SCORE = 25;

    /**
     * @return 25 when four consecutive words read A B A B, otherwise 0
     */
    public static int scoreRepeatedWordPairPattern(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        // Words: letter runs, also split at camelCase; digits and underscores separate them
        String[] w = name.replaceAll("[^A-Za-z]+", " ")
                .replaceAll("([a-z])(?=[A-Z])", "$1 ").trim().toLowerCase().split(" ");
        for (int i = 0; i + 3 < w.length; i++) {
            if (w[i].length() > 1 && w[i + 1].length() > 1 && !w[i].equals(w[i + 1])
                    && w[i].equals(w[i + 2]) && w[i + 1].equals(w[i + 3])) {
                return SCORE;
            }
        }
        return 0;
    }
}
