/*
 * On enable, builds a two-thread scheduler and a four-thread worker pool and hands both to the
 * login-start listener. It then registers that listener and the session listener with PacketEvents
 * and schedules AccountGuard.cleanup on the scheduler every five minutes. On disable, both
 * listeners are unregistered first, so no new login reaches the pools, and then both pools are
 * shut down. Shutting down the scheduler also ends the cleanup task.
 */
package GalroLor;

import GalroLor.EventListeners.LoginStartListener;
import GalroLor.EventListeners.SessionListener;
import GalroLor.NetworkUtils.AccountGuard;

import com.github.retrooper.packetevents.PacketEvents;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main — the plugin's start: creates the executors and listeners, registers them with PacketEvents
 * and schedules AccountGuard's cleanup; disabling undoes all of it.
 */
public final class Main extends JavaPlugin {

    private static final int WORKER_THREADS = 4;
    private static final long CLEANUP_MINUTES = 5;

    private ScheduledExecutorService scheduledExecutor;
    private ExecutorService executor;
    private LoginStartListener loginStartListener;
    private SessionListener sessionListener;

    @Override
    public void onEnable() {
        // The scheduler is shared by the login-start listener and the periodic cleanup.
        scheduledExecutor = Executors.newScheduledThreadPool(2);
        executor = Executors.newFixedThreadPool(WORKER_THREADS);
        loginStartListener = new LoginStartListener(getLogger(), scheduledExecutor, executor);
        sessionListener = new SessionListener(getLogger());
        PacketEvents.getAPI().getEventManager().registerListener(loginStartListener);
        PacketEvents.getAPI().getEventManager().registerListener(sessionListener);
        // The first cleanup runs five minutes after enable, then every five minutes, on a
        // scheduler thread.
        scheduledExecutor.scheduleAtFixedRate(() -> AccountGuard.cleanup(getLogger()),
                CLEANUP_MINUTES, CLEANUP_MINUTES, TimeUnit.MINUTES);
    }

    @Override
    public void onDisable() {
        PacketEvents.getAPI().getEventManager().unregisterListener(loginStartListener);
        PacketEvents.getAPI().getEventManager().unregisterListener(sessionListener);
        // shutdownNow interrupts running tasks and drops queued ones, including any pending
        // cleanup run.
        scheduledExecutor.shutdownNow();
        executor.shutdownNow();
    }
}
