package GalroLor.AdvancedChecks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

/**
 * CheckCaller — central orchestrator for the Advanced Checks.
 * <p>
 * Flattened check architecture:
 * <ul>
 *   <li>Checks 1-2: <b>Swarm</b> detectors (scan entire name list)</li>
 *   <li>Check 3: <b>Sniper</b> — lowercase repeat pattern</li>
 *   <li>Checks 4-5: <b>Sniper</b> — word repeat, word+number truncation</li>
 *   <li>Check 6: <b>Sniper</b> — leet-speak patterns</li>
 *   <li>Check 7: <b>Sniper</b> — human name + number padding</li>
 *   <li>Check 8: <b>Sniper</b> — bot keyword</li>
 *   <li>Check 9: <b>Fallthrough</b> — repeated word pair pattern</li>
 *   <li>Check 10: <b>Swarm</b> — timing / coordinated login bursts</li>
 *   <li>Check 11: <b>Fallthrough</b> — synthetic word</li>
 *   <li>Check 13: <b>Fallthrough</b> — human name recognition</li>
 *   <li>Check 15: <b>General</b> — UUID version validation</li>
 *   <li>Check 16: <b>General</b> — Shannon entropy</li>
 *   <li>Check 17: <b>Swarm</b> — edit-distance clustering</li>
 *   <li>Check 18: <b>General</b> — degenerate pattern detection</li>
 *   <li>Check 19: <b>Swarm</b> — repeated base word across players</li>
 *   <li>Check 20: <b>General</b> — keyboard walk patterns</li>
 *   <li>Check 21: <b>General</b> — numeric dominance</li>
 *   <li>Check 22: <b>General</b> — letter/digit alternation</li>
 *   <li>Check 23: <b>General</b> — repeated character runs</li>
 *   <li>Check 24: <b>General</b> — affix wrapper patterns</li>
 *   <li>Check 25: <b>General</b> — impersonation / default patterns</li>
 *   <li>Check 26: <b>General</b> — attack vocabulary detection</li>
 *   <li>Check 27: <b>Swarm</b> — numeric progression across players</li>
 * </ul>
 */
@UtilityClass
public final class CheckCaller {

    /**
     * Runs all checks and returns the total suspicion score for the given
     * player. Higher scores indicate a stronger bot suspicion.
     *
     * @return the total suspicion score (0+); a null name yields 0
     */
    public static int evaluate(
            String playerName,
            String uuid,
            String ip,
            String subnet,
            Map<String, Long> recentNames,
            List<String> recentNameList,
            List<Long> recentTimestamps
    ) {
        // A null name returns 0 before any check runs, so the swarm checks never see it. A null
        // uuid is not filtered here and goes on to Check15 unchanged.
        if (playerName == null) {
            return 0;
        }

        // The score is a plain sum with no cap, and no check stops the others from running.
        // LoginStartListener compares it with fixed thresholds: 100 rejects, and 25 or more forces
        // a Mojang lookup.
        int totalScore = 0;

        // ════════════════════════════════════════════════════════════
        // Swarm checks — scan entire tracked name list for patterns
        // ════════════════════════════════════════════════════════════

        // Check 1: Length pattern
        totalScore += Check1.scoreLengthPattern(recentNameList);

        // Check 2: Capitalization/alternation pattern
        totalScore += Check2.scoreCapitalizationPatternSwarm(recentNameList);

        // Check 10: Suspicious login timing (burst detection)
        totalScore += Check10.scoreSuspiciousTiming(recentTimestamps, System.currentTimeMillis());

        // Check 17: Edit-distance clustering
        totalScore += Check17.scoreEditDistanceClustering(playerName, recentNameList);

        // Check 19: Repeated base word across players
        totalScore += Check19.scoreRepeatedBaseWord(playerName, recentNameList);

        // Check 27: Numeric progression across players
        totalScore += Check27.scoreNumericProgression(playerName, recentNameList);

        // ════════════════════════════════════════════════════════════
        // Sniper checks — individual name pattern detection
        // ════════════════════════════════════════════════════════════

        // Check 3: Lowercase repeat pattern
        totalScore += Check3.scoreLowercaseRepeatPattern(playerName);

        // Check 4: Word repeat / truncated pattern
        totalScore += Check4.scoreWordRepeatTruncatedPattern(playerName);

        // Check 5: Word + number truncation pattern
        totalScore += Check5.scoreWordNumberTruncationPattern(playerName);

        // Check 6: Leet-speak pattern detection
        totalScore += Check6.scoreLeetPattern(playerName);

        // Check 7: Human name + number pattern
        totalScore += Check7.scoreHumanNameNumberPattern(playerName);

        // Check 8: Bot keyword check
        totalScore += Check8.scoreBotKeyword(playerName);

        // ════════════════════════════════════════════════════════════
        // Fallthrough checks — general-purpose name analysis
        // ════════════════════════════════════════════════════════════

        // Check 9: Repeated word pair pattern
        totalScore += Check9.scoreRepeatedWordPairPattern(playerName);

        // Check 11: Synthetic word detection
        totalScore += Check11.scoreSyntheticWord(playerName);

        // ════════════════════════════════════════════════════════════
        // General-purpose checks — run on every name individually
        // ════════════════════════════════════════════════════════════

        // Check 16: Shannon entropy
        totalScore += Check16.scoreEntropy(playerName);

        // Check 18: Degenerate pattern detection
        totalScore += Check18.scoreDegeneratePattern(playerName);

        // Check 20: Keyboard walk patterns
        totalScore += Check20.scoreKeyboardWalk(playerName);

        // Check 21: Numeric dominance
        totalScore += Check21.scoreNumericDominance(playerName);

        // Check 22: Letter/digit alternation
        totalScore += Check22.scoreLetterDigitAlternation(playerName);

        // Check 23: Repeated character runs
        totalScore += Check23.scoreRepeatedCharRun(playerName);

        // Check 24: Affix wrapper patterns
        totalScore += Check24.scoreAffixWrapper(playerName);

        // Check 25: Impersonation / default patterns
        totalScore += Check25.scoreImpersonation(playerName);

        // Check 26: Attack vocabulary detection
        totalScore += Check26.scoreAttackVocab(playerName);

        // Check 15: UUID version validation
        totalScore += Check15.scoreUUIDVersion(uuid);

        // Word+Number Branch: Word_Word_1234 pattern detection
        totalScore += evaluateWordNumberBranch(playerName);

        return totalScore;
    }

    /**
     * Runs each single-name check independently and returns a human-readable
     * breakdown map for debugging and logging purposes.
     *
     * @return a map of check names to their scores
     */
    public static Map<String, Integer> breakdown(String playerName) {
        // LinkedHashMap keeps insertion order, so the breakdown lists checks in the order they are
        // put below.
        Map<String, Integer> scores = new LinkedHashMap<>();
        // A null name yields an empty map, not a map of zeros.
        if (playerName == null) {
            return scores;
        }

        // Sniper and fallthrough checks
        scores.put("Check 3  — Lowercase Repeat", Check3.scoreLowercaseRepeatPattern(playerName));
        scores.put("Check 4  — Word Repeat/Truncated", Check4.scoreWordRepeatTruncatedPattern(playerName));
        scores.put("Check 5  — Word+Number Truncation", Check5.scoreWordNumberTruncationPattern(playerName));
        scores.put("Check 6  — Leet-Speak", Check6.scoreLeetPattern(playerName));
        scores.put("Check 7  — Human Name+Number", Check7.scoreHumanNameNumberPattern(playerName));
        scores.put("Check 8  — Bot Keyword", Check8.scoreBotKeyword(playerName));
        scores.put("Check 9  — Repeated Word Pair", Check9.scoreRepeatedWordPairPattern(playerName));
        scores.put("Check 11 — Synthetic Word", Check11.scoreSyntheticWord(playerName));

        // General-purpose checks (always run)
        scores.put("Check 16 — Entropy", Check16.scoreEntropy(playerName));
        scores.put("Check 18 — Degenerate Pattern", Check18.scoreDegeneratePattern(playerName));
        scores.put("Check 20 — Keyboard Walk", Check20.scoreKeyboardWalk(playerName));
        scores.put("Check 21 — Numeric Dominance", Check21.scoreNumericDominance(playerName));
        scores.put("Check 22 — Letter/Digit Alternation", Check22.scoreLetterDigitAlternation(playerName));
        scores.put("Check 23 — Repeated Char Run", Check23.scoreRepeatedCharRun(playerName));
        scores.put("Check 24 — Affix Wrapper", Check24.scoreAffixWrapper(playerName));
        scores.put("Check 25 — Impersonation/Default", Check25.scoreImpersonation(playerName));
        scores.put("Check 26 — Attack Vocabulary", Check26.scoreAttackVocab(playerName));

        // Word+Number branch breakdown
        scores.put("Word+Number Branch", evaluateWordNumberBranch(playerName));

        // Swarm checks contribute 0 in single-name breakdowns (they need full list)
        scores.put("Check 19 — Repeated Base Word", 0);
        // These entries are fixed at 0 because breakdown gets only a name and has no tracked list
        // to compare against.
        scores.put("Check 27 — Numeric Progression", 0);

        return scores;
    }

    /**
     * Word+Number Branch: detects bot names with the Word_Word_digits pattern.
     * <p>
     * Procedure:
     * <ol>
     *   <li>Detect the trailing 2-4 digit suffix (at least one character must
     *       precede it).</li>
     *   <li>Split the part before the digits into segments using underscore
     *       boundaries and camelCase boundaries (lowercase-to-uppercase transitions).</li>
     *   <li>Test each segment for pronounceability via {@link Check13#isHumanLike(String)}.</li>
     *   <li>If 75% or more segments fail the pronounceability test,
     *       return a +20 penalty.</li>
     * </ol>
     *
     * @return 20 if the Word_Word_digits pattern is detected, otherwise 0
     */
    private static int evaluateWordNumberBranch(String playerName) {
        // Names shorter than 3 characters score 0 outright: they can't hold 2 digits after a
        // character. "a12" is the shortest name tested.
        int len = playerName.length();
        if (len < 3) {
            return 0;
        }

        // Step 1: Detect trailing 2-4 digits
        int digitStart = len;
        // Walks back from the end over ASCII '0'-'9' only. digitStart ends on the index of the
        // first digit in the trailing run.
        while (digitStart > 0
                && playerName.charAt(digitStart - 1) >= '0'
                && playerName.charAt(digitStart - 1) <= '9') {
            digitStart--;
        }

        int digitCount = len - digitStart;
        // Examples: "Ab_Cd_12345" has 5 digits, so 0. "1234" leaves nothing before the digits
        // (digitStart 0), so 0. "Ab_Cd_7" has one digit, so 0.
        if (digitCount < 2 || digitCount > 4 || digitStart == 0) {
            return 0; // need 2-4 digits and at least one char before them
        }

        // Step 2: Split segments by underscore and camelCase boundaries
        int segmentStart = 0;
        int totalSegments = 0;
        int syntheticSegments = 0;

        // i runs up to digitStart inclusive, so the last letter segment is closed at i ==
        // digitStart. charAt(i) there reads the first digit, which always exists because at least
        // 2 digits were found.
        for (int i = 1; i <= digitStart; i++) {
            // Underscores are only looked for before the digits. A character at index 0 is never
            // tested, so a leading underscore stays inside the first segment.
            boolean isUnderscore = (i < digitStart && playerName.charAt(i) == '_');
            // Only an ASCII lowercase letter followed by an ASCII uppercase letter counts. For
            // example, "abCd" splits into "ab" and "Cd".
            boolean isCamelBoundary = (playerName.charAt(i - 1) >= 'a'
                    && playerName.charAt(i - 1) <= 'z'
                    && playerName.charAt(i) >= 'A'
                    && playerName.charAt(i) <= 'Z');
            boolean isEndOfAlpha = (i == digitStart);

            if (isUnderscore || isCamelBoundary || isEndOfAlpha) {
                String segment = playerName.substring(segmentStart, i);

                // A lone "_" can be left over when two underscores sit just before the digits. For
                // example, "Ab__12" yields "Ab" and "_", and only "Ab" is counted.
                if (!segment.isEmpty() && !segment.equals("_")) {
                    totalSegments++;

                    // Step 3: Pronounceability test
                    if (!Check13.isHumanLike(segment)) {
                        syntheticSegments++;
                    }
                }

                // Skip the underscore separator
                if (isUnderscore) {
                    // Together with the loop increment, this moves past the underscore.
                    // segmentStart lands on the character after it, and that character is never
                    // tested as a boundary, so a second consecutive underscore stays in the next
                    // segment.
                    i++;
                }
                // For a camelCase boundary, the new segment starts at the uppercase letter.
                segmentStart = i;
            }
        }

        // Zero segments is possible. For example, "__12" produces only the excluded "_".
        if (totalSegments == 0) {
            return 0;
        }

        // Step 4: 75% threshold
        int syntheticPercent = (syntheticSegments * 100) / totalSegments;
        // Integer division truncates. 3 of 4 synthetic gives 75 and scores. 2 of 3 gives 66 and
        // does not. 1 of 1 gives 100 and scores.
        if (syntheticPercent >= 75) {
            return 20;
        }

        return 0;
    }
}
