/*
 * Tests CheckCaller's name score. evaluate is checked against three bands: below 25, 25 up to 100,
 * and 100 or more. breakdown is checked for the order of its keys and for one of its values. Each
 * name is scored as the only login in its history, so the checks that compare names have nothing
 * else to compare against. The bands match the outcomes LoginStartListenerTest checks: Emma joins
 * without lookup, Bot_4821 is looked up, and DDoS_Bot_9999 is rejected.
 */
package GalroLor.AdvancedChecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Jobs 5 and 10: the name score's targets, and the breakdown. */
class CheckCallerTest {

    @Test
    void singleNamesLandInTheirBands() {
        for (String name : List.of("Alice", "Emma", "DragonSlayer", "Lucas_07", "Kevin2009", "CoolGamer",
                "jeb_", "xXNinjaXx", "SkyBuilder42", "Zylo1001")) {
            // Names scoring under 25 are the ones that join without a lookup.
            assertTrue(score(name) < 25, name);
        }
        for (String name : List.of("Bot_4821", "Player123", "qwertyuiop", "xkqzvbnmpl", "a1b2c3d4e5")) {
            // score is called twice per name; each call uses a fresh random UUID and the current
            // time.
            assertTrue(score(name) >= 25 && score(name) < 100, name);
        }
        assertTrue(score("DDoS_Bot_9999") >= 100);
    }

    @Test
    void breakdownListsEachSingleNameCheckInOrder() {
        // The keySet comparison below depends on breakdown returning a map that keeps its entries
        // in check order.
        Map<String, Integer> scores = CheckCaller.breakdown("Bot_4821");
        assertEquals(List.of("Check 3  — Lowercase Repeat", "Check 4  — Word Repeat/Truncated",
                "Check 5  — Word+Number Truncation", "Check 6  — Leet-Speak", "Check 7  — Human Name+Number",
                "Check 8  — Bot Keyword", "Check 9  — Repeated Word Pair", "Check 11 — Synthetic Word",
                "Check 16 — Entropy", "Check 18 — Degenerate Pattern", "Check 20 — Keyboard Walk",
                "Check 21 — Numeric Dominance", "Check 22 — Letter/Digit Alternation",
                "Check 23 — Repeated Char Run", "Check 24 — Affix Wrapper", "Check 25 — Impersonation/Default",
                "Check 26 — Attack Vocabulary", "Word+Number Branch", "Check 19 — Repeated Base Word",
                "Check 27 — Numeric Progression"), List.copyOf(scores.keySet()));
        // The breakdown entry must equal a direct call to the same check, so breakdown reports
        // each check's own score.
        assertEquals(Check8.scoreBotKeyword("Bot_4821"), scores.get("Check 8  — Bot Keyword"));
        assertTrue(scores.get("Check 8  — Bot Keyword") > 0);
    }

    @Test
    void wordNumberBranchTestsTheSegmentOfAThreeCharacterName() {
        // For "a12" the branch looks at the letter segment "a". The expected value comes from
        // Check13 instead of being fixed: 0 if it counts as human-like, otherwise 20.
        assertEquals(Check13.isHumanLike("a") ? 0 : 20, CheckCaller.breakdown("a12").get("Word+Number Branch"));
    }

    private static int score(String name) {
        return CheckCaller.evaluate(name, UUID.randomUUID().toString(), "127.0.0.1", "127.0.0.*",
                new HashMap<>(), List.of(name), List.of(System.currentTimeMillis()));
    }
}
