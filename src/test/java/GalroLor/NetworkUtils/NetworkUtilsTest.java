/*
 * Checks four helpers on their own: subnet extraction in SubnetUtils, per-subnet cancellation
 * counts in CRC, name and UUID validation in LSV, and the profile lookup in MojangAPI. The lookup
 * test starts a local HTTP server that answers from an accounts file and points MojangAPI's
 * base-address property at it, so no request reaches the Mojang service.
 */
package GalroLor.NetworkUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import standin.MojangStandIn;
import standin.StandInServer;

class NetworkUtilsTest {

    @Test
    void subnetIsTheSlash24OfIpv4Only() {
        // An IPv4 address gives its /24 with the last octet replaced by *; the non-address and the
        // IPv6 loopback below come back unchanged.
        assertEquals("127.0.113.*", SubnetUtils.extractSubnet("127.0.113.7"));
        assertEquals("unknown", SubnetUtils.extractSubnet("unknown"));
        assertEquals("::1", SubnetUtils.extractSubnet("::1"));
    }

    @Test
    void cancellationsAreCountedPerSubnet() {
        CRC.recordCancellation("127.0.7.*");
        CRC.recordCancellation("127.0.7.*");
        // Recording the same subnet twice adds up to 2, and a subnet that was never recorded reads
        // 0.
        assertEquals(2, CRC.getSubnetCancelled("127.0.7.*"));
        assertEquals(0, CRC.getSubnetCancelled("127.0.8.*"));
    }

    @Test
    void lsvRefusesBadNamesAndForeignOfflineUuids() {
        // The offline UUID is built from "OfflinePlayer:" plus the name, so it is accepted only
        // together with the name it was made from.
        UUID offline = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        assertTrue(LSV.validate("Steve", null));
        assertTrue(LSV.validate("Steve", offline.toString()));
        // A random UUID that is not derived from the name is still accepted.
        assertTrue(LSV.validate("Steve", UUID.randomUUID().toString()));
        assertFalse(LSV.validate("Alex", offline.toString()));
        assertFalse(LSV.validate("Steve", "not-a-uuid"));
        // The name length must be 3 to 16 characters and a hyphen is refused: two letters,
        // "bad-name" and seventeen characters each fail.
        assertFalse(LSV.validate("ab", null));
        assertFalse(LSV.validate("bad-name", null));
        assertFalse(LSV.validate("SeventeenLetters1", null));
    }

    @Test
    void fetchUuidAsksTheConfiguredApi() throws Exception {
        // Its LOOKUP lines go to a stream that discards them.
        MojangStandIn mojang = new MojangStandIn(Path.of("stubs/accounts.txt"),
                new PrintStream(OutputStream.nullOutputStream()));
        System.setProperty(StandInServer.MOJANG_PROPERTY, mojang.baseUrl());
        // The server matches names without regard to case, so the lowercase name finds the listed
        // account.
        assertEquals(UUID.fromString("a9f2e954-5688-4131-896f-6505c6f72776"), MojangAPI.fetchUUID("player123"));
        // An unknown name gets a 204 response, and fetchUUID returns null.
        assertNull(MojangAPI.fetchUUID("NoSuchName"));
        mojang.stop();
        // With the server stopped the request fails, and fetchUUID still returns null rather than
        // throwing.
        assertNull(MojangAPI.fetchUUID("Player123"));
    }
}
