/*
 * Records the time each user completes login and, on disconnect, measures how long that session
 * lasted. A session shorter than 30 seconds is reported to AccountGuard with the profile name and
 * its length. The two callbacks share only the login-time map, which is concurrent so both can
 * touch it without extra locking. A disconnect with no recorded login is ignored.
 */
package GalroLor.EventListeners;

import GalroLor.NetworkUtils.AccountGuard;

import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.UserDisconnectEvent;
import com.github.retrooper.packetevents.event.UserLoginEvent;
import com.github.retrooper.packetevents.protocol.player.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * SessionListener — times each session from completed login to disconnect, and reports a short one
 * to AccountGuard.
 */
public class SessionListener extends PacketListenerAbstract {

    /**
     * 30,000 ms is 30 seconds; a session must be strictly shorter to count, so exactly 30,000 ms
     * is not reported.
     */
    private static final long SHORT_SESSION_MS = 30_000L;

    private final Logger logger;
    private final Map<User, Long> loginTimes = new ConcurrentHashMap<>();

    public SessionListener(Logger logger) {
        // MONITOR priority registers this listener as an observer of login and disconnect events.
        super(PacketListenerPriority.MONITOR);
        this.logger = logger;
    }

    @Override
    public void onUserLogin(UserLoginEvent event) {
        loginTimes.put(event.getUser(), System.currentTimeMillis());
    }

    @Override
    public void onUserDisconnect(UserDisconnectEvent event) {
        // Removing rather than reading drops the entry as the session ends, so the map holds only
        // users still connected.
        Long loginTime = loginTimes.remove(event.getUser());
        // A user who disconnects before login completes has no entry and is skipped.
        if (loginTime == null) return;
        long sessionMs = System.currentTimeMillis() - loginTime;
        // Example: login at t, disconnect at t + 12,000 gives sessionMs 12,000, which is below
        // 30,000, so it is reported.
        if (sessionMs < SHORT_SESSION_MS) {
            AccountGuard.recordShortSession(event.getUser().getProfile().getName(), sessionMs, logger);
        }
    }
}
