package GalroLor.EventListeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GalroLor.StandInRun;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Job 9: the queue's re-injection rate (its own JVM: the names of other tests would count in the swarm). */
class ReinjectionRateTest {

    @Test
    void atMostTenLoginsAreReinjectedASecond() throws Exception {
        List<String> names = List.of("Herobrine", "notch", "red_fox", "ZED", "Big_Ben", "iPhoneGuy", "Sam77", "HighNoon",
                "quartz", "Ant_Man", "Wendigo", "Lucas_07");
        StandInRun run = new StandInRun();
        run.server.start();
        // The first login is re-injected by a tick; the other eleven are queued before the next one.
        run.server.handle("127.0.50.1:50001 " + names.get(0) + " " + UUID.randomUUID());
        while (run.lines.isEmpty()) {
            Thread.sleep(5);
        }
        for (int i = 1; i < names.size(); i++) {
            run.server.handle("127.0." + (50 + i) + ".1:50001 " + names.get(i) + " " + UUID.randomUUID());
        }
        run.server.stop();
        assertTrue(run.lines.stream().allMatch(l -> l.startsWith("JOINED")));
        assertEquals(12, run.times.size());
        assertTrue(run.times.get(10) - run.times.get(1) < 500);
        assertTrue(run.times.get(11) - run.times.get(10) > 500);
    }
}
