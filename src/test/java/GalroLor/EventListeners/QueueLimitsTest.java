/*
 * Registers an extra MONITOR listener that blocks on the re-injected login named Holdup, which
 * stalls the re-injection queue. With the queue stalled, four logins from 127.0.41.x are queued
 * 1.1 s apart, then eight from other /24s. Only the fourth login from the shared subnet is closed.
 * After release, all twelve waiting logins join. The extra listener is registered globally with
 * PacketEvents and is never removed.
 */
package GalroLor.EventListeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import GalroLor.StandInRun;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

/** Job 9: the queue's per-subnet limit, while another listener holds the queue up. */
class QueueLimitsTest {

    @Test
    void aFourthWaitingLoginFromOneSubnetIsClosed() throws Exception {
        // held signals that the blocking listener has reached Holdup; release lets it continue.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Re-injection runs through every listener, so holding one re-injected login stalls the queue.
        PacketEvents.getAPI().getEventManager().registerListener(new PacketListenerAbstract(PacketListenerPriority.MONITOR) {
            @Override
            public void onPacketReceive(PacketReceiveEvent event) {
                // Only Holdup's login blocks; every other login passes straight through.
                if (!"Holdup".equals(event.getUser().getProfile().getName())) return;
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {}
            }
        });
        StandInRun run = new StandInRun();
        run.server.start();
        run.server.handle("127.0.40.1:50001 Holdup " + UUID.randomUUID());
        // Waits until Holdup is actually blocked, so the queue is known to be stalled before more
        // logins arrive.
        held.await();
        List<String> sameSubnet = List.of("Alice", "DragonSlayer", "Lucas_07", "CoolGamer");
        for (int i = 0; i < sameSubnet.size(); i++) {
            run.server.handle("127.0.41." + (i + 1) + ":50001 " + sameSubnet.get(i) + " " + UUID.randomUUID());
            // 1100 ms between logins from the same /24 keeps each clear of the one-second limits,
            // so each reaches the queue instead of being rate-limited.
            Thread.sleep(1100);
        }
        List<String> others = List.of("jeb_", "MinerMike", "Emma", "Tom", "lumen", "Fjord", "Marigold", "Cobalt");
        for (int i = 0; i < others.size(); i++) {
            // Each of these is on its own /24, so none reaches a subnet's limit.
            run.server.handle("127.0." + (42 + i) + ".1:50001 " + others.get(i) + " " + UUID.randomUUID());
        }
        // The only line so far is CoolGamer's disconnect: three logins from one subnet may wait,
        // and the fourth is closed.
        assertEquals(List.of("DISCONNECTED CoolGamer 127.0.41.4:50001: Your login could not be verified."), run.lines);
        release.countDown();
        run.server.stop();
        // 12 is Holdup, the three waiting same-subnet logins and the eight others.
        assertEquals(12, run.lines.stream().filter(l -> l.startsWith("JOINED")).count());
    }
}
