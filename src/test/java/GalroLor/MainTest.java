/*
 * Starts StandInRun's server with the plugin enabled. It checks that a login produces no output at
 * once and that, once stopped, later logins join directly. It also checks that a clean login is
 * held and then joins within 1.5 s of being sent.
 */
package GalroLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the plugin as the server loads it, and a clean login through it. */
class MainTest {

    @Test
    void enabledPluginInterceptsLoginsAndDisabledOneNoLonger() throws Exception {
        StandInRun run = new StandInRun();
        run.server.start();
        run.server.handle("127.0.1.1:50001 Alice " + UUID.randomUUID());
        // No line yet: the login was cancelled and queued instead of joining straight away.
        assertTrue(run.lines.isEmpty());
        run.server.stop();
        // After stop, a new login joins and is the last line printed.
        run.server.handle("127.0.1.2:50001 Emma " + UUID.randomUUID());
        assertEquals("JOINED Emma 127.0.1.2:50001", run.lines.get(run.lines.size() - 1));
    }

    @Test
    void cleanLoginIsCancelledThenReinjectedWithinAboutASecond() throws Exception {
        StandInRun run = new StandInRun();
        run.server.start();
        long sent = System.currentTimeMillis();
        run.server.handle("127.0.2.1:50001 Alice " + UUID.randomUUID());
        // The login has not joined by the time handle returns.
        assertFalse(run.lines.contains("JOINED Alice 127.0.2.1:50001"));
        run.server.stop();
        // By the time stop returns, the held login has joined as the first line, less than 1500 ms
        // after it was sent.
        assertEquals("JOINED Alice 127.0.2.1:50001", run.lines.get(0));
        assertTrue(run.times.get(0) - sent < 1500);
    }
}
