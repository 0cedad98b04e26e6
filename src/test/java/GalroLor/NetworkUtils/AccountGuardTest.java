/*
 * Tests AccountGuard's behaviour scoring in two ways. Some tests script whole connection runs
 * through StandInRun and read the plugin's decisions from the JOINED, DISCONNECTED and LOOKUP
 * lines it prints. Others call AccountGuard.evaluate, recordNameScore and cleanup directly and
 * check the score, action, reasons and subnetDriven of each result. AccountGuard keeps its history
 * between calls, so each test works on its own subnet and its own names to keep the other tests
 * out of its scores. Within a test, the order of calls builds up the history that the later
 * assertions read.
 */
package GalroLor.NetworkUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GalroLor.NetworkUtils.AccountGuard.Action;
import GalroLor.NetworkUtils.AccountGuard.EvaluationResult;
import GalroLor.StandInRun;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Job 8: behaviour scoring, through the plugin on the stand-ins and rule by rule. */
class AccountGuardTest {

    /**
     * The end of the disconnect message for a guard block; each test appends the wait it expects,
     * 60s. or 30s.
     */
    private static final String GUARD = ": Suspicious login activity, please wait ";
    /**
     * The UUID matches the one the local profile server returns for this name, as checked in
     * NetworkUtilsTest, so the same identity can join twice in one script.
     */
    private static final String PLAYER123 = "Player123 a9f2e954-5688-4131-896f-6505c6f72776";

    @Test
    void aShortSessionShowsInTheAccountsNextScore() throws Exception {
        // The client quits about 1.5 s after joining, which makes a short session; evaluating the
        // same account on the same subnet afterwards reads the score that session left.
        StandInRun.run("127.0.70.1:50001 Emma " + UUID.randomUUID(), "wait 1500", "quit 127.0.70.1:50001");
        // Without the 20-point penalty the account would hold the 5 of its first, new subnet.
        assertTrue(AccountGuard.evaluate("Emma", "127.0.70.1", "127.0.70.*", null).score() >= 20);
    }

    @Test
    void rapidReconnectsForceALookupThenBlock() throws Exception {
        // Nine slots hold five connects at the even indexes 0 to 8 and four 1.1 s waits at 1, 3, 5
        // and 7; i = 4 adds no wait, since it would need slot 9.
        String[] script = new String[9];
        for (int i = 0; i < 5; i++) {
            // Each connect comes from a new address in the same subnet under the same identity.
            script[2 * i] = "127.0.71." + (i + 1) + ":50001 Tom 920cdacb-cae9-4c61-b475-e21c429c7849";
            if (i < 4) script[2 * i + 1] = "wait 1100";
        }
        List<String> out = StandInRun.run(script);
        // The fourth connect causes one name lookup before it joins, and the fifth is refused with
        // the 60 s account block.
        assertEquals(List.of("JOINED Tom 127.0.71.1:50001", "JOINED Tom 127.0.71.2:50001", "JOINED Tom 127.0.71.3:50001",
                "LOOKUP Tom", "JOINED Tom 127.0.71.4:50001", "DISCONNECTED Tom 127.0.71.5:50001" + GUARD + "60s."), out);
    }

    @Test
    void aNameProvenOnItsSubnetPassesTheSubnetsBlock() throws Exception {
        // Each bot name scores 100+ (rejected) and feeds the subnet's bot memory; distinct bases
        // keep the known-bot pattern from rejecting them before they are scored.
        List<String> out = StandInRun.run("127.0.72.1:50001 " + PLAYER123, "wait 1100",
                "127.0.72.2:50001 Bot_DDoS_1234567 " + UUID.randomUUID(), "wait 1100",
                "127.0.72.3:50001 DDoS_Bot_0000000 " + UUID.randomUUID(), "wait 1100",
                "127.0.72.4:50001 Bot_Flood_123456 " + UUID.randomUUID(), "wait 1100",
                "127.0.72.5:50001 Alice " + UUID.randomUUID(), "wait 1100", "127.0.72.6:50001 " + PLAYER123);
        // After three bot names, an unknown name on the same subnet is refused with the shorter 30
        // s wait.
        assertTrue(out.contains("DISCONNECTED Alice 127.0.72.5:50001" + GUARD + "30s."));
        // The name that joined at the start of the script gets back in on the now-suspect subnet.
        assertTrue(out.contains("JOINED Player123 127.0.72.6:50001"));
        // The count fixes how often the profile API is asked during the whole run, not which name
        // it is asked for.
        assertEquals(1, out.stream().filter(l -> l.startsWith("LOOKUP")).count());
    }

    @Test
    void reconnectGapsAndBotMemoryBlockAndAccountBlocksComeFirst() {
        // Five evaluations in a row with no wait between them, so every gap is far below 20 s.
        EvaluationResult[] spammer = new EvaluationResult[5];
        for (int i = 0; i < 5; i++) {
            spammer[i] = AccountGuard.evaluate("Spammer", "127.0.73.1", "127.0.73.*", null);
        }
        // The third call sees two gaps, first to second and second to third, which earns the +20.
        assertTrue(spammer[2].reasons().contains("rapid reconnect pattern: 2 gaps <20s (+20)"));
        // As the gaps pile up, the fourth call escalates to VERIFY and the fifth to BLOCK.
        assertEquals(Action.VERIFY, spammer[3].action());
        assertEquals(Action.BLOCK, spammer[4].action());

        // Gives the second subnet one ordinary evaluation before its bot memory is filled.
        AccountGuard.evaluate("Seed", "127.0.74.1", "127.0.74.*", null);
        // Four scores of 100 fill the subnet's bot memory, as the rejected bot names do in the
        // scripted test above.
        for (int i = 0; i < 4; i++) {
            AccountGuard.recordNameScore("127.0.74.*", 100);
        }
        EvaluationResult fresh = AccountGuard.evaluate("Fresh", "127.0.74.2", "127.0.74.*", null);
        // This name has no history of its own, so only the subnet can have blocked it, and
        // subnetDriven says so.
        assertEquals(Action.BLOCK, fresh.action());
        assertTrue(fresh.subnetDriven());
        // The account blocked on the first subnet is evaluated on the second one, where both the
        // account and the subnet would block it.
        EvaluationResult both = AccountGuard.evaluate("Spammer", "127.0.74.3", "127.0.74.*", null);
        assertEquals(Action.BLOCK, both.action());
        // The result is marked as account-driven, so the account's block is decided ahead of the
        // subnet's.
        assertFalse(both.subnetDriven());
    }

    @Test
    void scoresDecayCleanupKeepsLiveRecordsAndNewSubnetsCount() throws Exception {
        // On a first evaluation, the score holds only the 5 for a new subnet.
        assertEquals(5, AccountGuard.evaluate("Calm", "127.0.75.1", "127.0.75.*", null).score());
        // A few milliseconds pass so that the stored 5 can decay before cleanup and the next
        // evaluation.
        Thread.sleep(5);
        AccountGuard.cleanup(null);
        // Kept, the record's 5 has decayed just under 5 and earns no new-subnet points.
        assertEquals(4, AccountGuard.evaluate("Calm", "127.0.75.1", "127.0.75.*", null).score());
        // Another subnet for the same account earns the new-subnet points again, so they are
        // counted for each subnet and not given once per account.
        assertTrue(AccountGuard.evaluate("Calm", "127.0.76.1", "127.0.76.*", null).reasons()
                .contains("new subnet 127.0.76.* (+5)"));
    }
}
