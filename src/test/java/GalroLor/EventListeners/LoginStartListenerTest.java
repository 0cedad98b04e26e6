/*
 * Drives the plugin through StandInRun. Its server takes script lines "ip:port name uuid" or "wait
 * ms" and prints JOINED, "DISCONNECTED name address: message" and "LOOKUP name" lines. Each test
 * uses its own /24 because CRC and FastPass keep static per-subnet state that would otherwise
 * carry over between tests. The tests cover rate-limit floods, malformed LoginStart packets, a
 * duplicate LoginStart, name scoring with lookups, and FastPass rejoins.
 */
package GalroLor.EventListeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GalroLor.NetworkUtils.CRC;
import GalroLor.NetworkUtils.FastPass;
import GalroLor.StandInRun;

import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.login.client.WrapperLoginClientLoginStart;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Jobs 3-7 through the plugin on the stand-ins, each on its own /24. */
class LoginStartListenerTest {

    /**
     * The text that follows the address when the default message is sent.
     */
    private static final String DEFAULT = ": Your login could not be verified.";
    /**
     * Player123 with a fixed UUID, so the rejoin below sends the same name and UUID as the first
     * login.
     */
    private static final String PLAYER123 = "Player123 a9f2e954-5688-4131-896f-6505c6f72776";

    @Test
    void floodsAndCooldownsAreRejectedAndCharged() throws Exception {
        List<String> script = new ArrayList<>();
        // Sixty logins from one IP on ports 50001 to 50060, all as Alice.
        for (int port = 50001; port <= 50060; port++) {
            script.add("127.0.20.1:" + port + " Alice " + UUID.randomUUID());
        }
        List<String> out = StandInRun.run(script.toArray(String[]::new));
        // The first login joins. The second, sent at once, gets the per-user one-second message,
        // and later ones get the subnet message.
        assertTrue(out.contains("JOINED Alice 127.0.20.1:50001"));
        assertTrue(out.contains("DISCONNECTED Alice 127.0.20.1:50002: You are logging in too fast, please wait 1s."));
        assertTrue(out.stream().anyMatch(l -> l.endsWith(": Too many logins, please wait 1s.")));
        // 59 means every login after the first was rejected and charged to the subnet in CRC.
        assertEquals(59, CRC.getSubnetCancelled("127.0.20.*"));
    }

    @Test
    void malformedLoginsAreClosedAndCharged() throws Exception {
        StandInRun run = new StandInRun();
        run.server.start();
        byte[] packet = new WrapperLoginClientLoginStart(null, "Alice", null, UUID.randomUUID()).write();
        // Only the first 5 bytes of the encoded packet are delivered, so the server receives a
        // truncated LoginStart.
        run.server.connect(new InetSocketAddress("127.0.21.1", 50001)).receive(Arrays.copyOf(packet, 5));
        // The offline (version 3) UUID for Alice, sent below with the name Mallory, so it does not
        // match that name.
        UUID foreign = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
        // "ab" is shorter than 3 characters and carries no UUID.
        run.server.handle("127.0.22.1:50001 ab");
        run.server.handle("127.0.23.1:50001 Mallory " + foreign);
        run.server.stop();
        // A Set is compared because the order of the three disconnects is not fixed. The truncated
        // login has no name, so it prints null.
        assertEquals(Set.of("DISCONNECTED null 127.0.21.1:50001" + DEFAULT, "DISCONNECTED ab 127.0.22.1:50001" + DEFAULT,
                "DISCONNECTED Mallory 127.0.23.1:50001" + DEFAULT), Set.copyOf(run.lines));
        for (String subnet : List.of("127.0.21.*", "127.0.22.*", "127.0.23.*")) {
            // Each malformed login is charged once to its own subnet.
            assertEquals(1, CRC.getSubnetCancelled(subnet));
        }
    }

    @Test
    void aSecondLoginStartWhileTheFirstIsPendingIsDropped() throws Exception {
        StandInRun run = new StandInRun();
        run.server.start();
        User user = run.server.connect(new InetSocketAddress("127.0.31.1", 50001));
        WrapperLoginClientLoginStart packet = new WrapperLoginClientLoginStart(null, "Bot_4821", null,
                UUID.fromString("c5a918d0-0c93-4e38-923d-2435fbaf2b7f"));
        // The Mojang stand-in prints LOOKUP before it answers, so holding the printer keeps the first pending.
        synchronized (run) {
            user.receivePacket(packet);
            // The second LoginStart arrives on the same user while the first is still waiting for
            // its lookup.
            user.receivePacket(packet);
        }
        // The 1500 ms wait lets the pending lookup finish before stop.
        run.server.handle("wait 1500");
        run.server.stop();
        assertEquals(List.of("JOINED Bot_4821 127.0.31.1:50001"), run.lines.stream().filter(l -> l.startsWith("JOINED")).toList());
    }

    @Test
    void namesAreScoredAndOnlySuspiciousOnesLookedUp() throws Exception {
        // DDoS_Bot_9999 is rejected without a lookup, Bot_4821 is looked up and joins, and Emma
        // joins with no lookup.
        List<String> out = StandInRun.run("127.0.24.1:50001 DDoS_Bot_9999 " + UUID.randomUUID(),
                "127.0.25.1:50001 Bot_4821 c5a918d0-0c93-4e38-923d-2435fbaf2b7f", "127.0.26.1:50001 Emma " + UUID.randomUUID());
        assertTrue(out.contains("DISCONNECTED DDoS_Bot_9999 127.0.24.1:50001" + DEFAULT));
        assertTrue(out.contains("JOINED Bot_4821 127.0.25.1:50001"));
        assertTrue(out.contains("JOINED Emma 127.0.26.1:50001"));
        assertEquals(List.of("LOOKUP Bot_4821"), out.stream().filter(l -> l.startsWith("LOOKUP")).toList());
    }

    @Test
    void mojangDecidesSuspiciousNamesAndProvenOnesRejoinWithoutLookup() throws Exception {
        // Player123 is looked up once, joins and is recorded in FastPass for 127.0.27.*. The two
        // nonsense names are looked up and rejected. After 1100 ms, past the one-second limits,
        // Player123 returns from another IP in the same /24 and joins without a second lookup.
        List<String> out = StandInRun.run("127.0.27.1:50001 " + PLAYER123,
                "127.0.28.1:50001 qwertyuiop " + UUID.randomUUID(), "127.0.29.1:50001 xkqzvbnmpl " + UUID.randomUUID(),
                "wait 1100", "127.0.27.2:50002 " + PLAYER123);
        assertTrue(out.containsAll(List.of("JOINED Player123 127.0.27.1:50001", "JOINED Player123 127.0.27.2:50002",
                "LOOKUP qwertyuiop", "DISCONNECTED qwertyuiop 127.0.28.1:50001" + DEFAULT,
                "LOOKUP xkqzvbnmpl", "DISCONNECTED xkqzvbnmpl 127.0.29.1:50001" + DEFAULT)));
        assertEquals(1, out.stream().filter(l -> l.equals("LOOKUP Player123")).count());
        // FastPass keys the proven name to the /24 it was proven on.
        assertEquals("127.0.27.*", FastPass.getVerified().get("Player123"));
    }

    @Test
    void aDigitEndedNameWhoseBaseWasJustSeenNeedsMojang() throws Exception {
        // Steve12 joins with no lookup. Steve34 and Steve56 end in digits and share the base of a
        // name just seen, so both are looked up: Steve34, sent with a fixed UUID, joins, and
        // Steve56, sent with a random one, is rejected.
        List<String> out = StandInRun.run("127.0.30.1:50001 Steve12 " + UUID.randomUUID(), "wait 1100",
                "127.0.30.2:50002 Steve34 5ffa8d4d-d32f-43f7-b67f-25635cc5625b", "wait 1100",
                "127.0.30.3:50003 Steve56 " + UUID.randomUUID());
        assertTrue(out.containsAll(List.of("JOINED Steve12 127.0.30.1:50001", "LOOKUP Steve34",
                "JOINED Steve34 127.0.30.2:50002", "LOOKUP Steve56", "DISCONNECTED Steve56 127.0.30.3:50003" + DEFAULT)));
        assertFalse(out.contains("LOOKUP Steve12"));
    }
}
