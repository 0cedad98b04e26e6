package GalroLor.EventListeners;

import GalroLor.AdvancedChecks.CheckCaller;
import GalroLor.NetworkUtils.AccountGuard;
import GalroLor.NetworkUtils.CRC;
import GalroLor.NetworkUtils.DisconnectHelper;
import GalroLor.NetworkUtils.FastPass;
import GalroLor.NetworkUtils.LSV;
import GalroLor.NetworkUtils.MojangAPI;
import GalroLor.NetworkUtils.SubnetUtils;

import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.login.client.WrapperLoginClientLoginStart;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

/**
 * LoginStartListener — queued mode with async verification.
 * <p>
 * Every LoginStart packet is cloned and cancelled, verified asynchronously,
 * and then stored in a bounded queue. The netty thread is freed immediately.
 * <p>
 * Background scheduled tasks:
 * <ol>
 *   <li>Processing (1s): Up to LOGINS_PER_SECOND logins are re-injected</li>
 *   <li>Flood counter reset (1s): The global per-second login counter is cleared</li>
 *   <li>Cleanup (5s): Stale connection tracking entries are purged</li>
 *   <li>Cleanup (10s): Stale cooldowns and name data are purged</li>
 * </ol>
 * <p>
 * Per-login verification flow:
 * <pre>
 * 1. AccountGuard evaluation → BLOCK/VERIFY/ALLOW
 * 2. Fast-pass check → accept if already verified on this subnet
 * 3. LSV validation and known-bot pattern check
 * 4. Track login in rolling 60-second name list and score all checks
 * 5. If score >= 100 → reject
 * 6. If score >= 25 or AccountGuard VERIFY → Mojang UUID verification (mismatch = disconnect)
 * </pre>
 */
public class LoginStartListener extends PacketListenerAbstract {

    private final Logger logger;
    private final ScheduledExecutorService scheduledExecutor;
    private final ExecutorService executor;

    // ── Queue configuration ──
    private final Queue<QueuedLogin> loginQueue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
    private static final int MAX_QUEUE_SIZE = 50;
    /**
     * processQueue drains at most this many per 1-second tick, so a full queue of 50 takes about 5
     * ticks to empty. That is within QUEUE_TTL.
     */
    private static final int LOGINS_PER_SECOND = 10;
    /**
     * Limits logins waiting in the queue per subnet. The counter goes up before the offer (back
     * down if it fails) and down when the entry is drained.
     */
    private static final int MAX_QUEUE_PER_SUBNET = 3;
    /**
     * How long a re-injected LoginStart from the same ip:port is let through by the early check in
     * onPacketReceive.
     */
    private static final long VERIFIED_TTL = 2000L;
    /**
     * Queued logins older than this when drained are closed instead of re-injected.
     */
    private static final long QUEUE_TTL = 10000L;
    /**
     * Bounds both recentNames and the rolling name/timestamp lists.
     */
    private static final long NAME_TTL = 60000L;
    /**
     * At most API_LIMIT Mojang lookups per WINDOW_MS. A lookup needed beyond that budget rejects
     * the login rather than admitting it unverified.
     */
    private static final int API_LIMIT = 100;
    private static final long WINDOW_MS = 60000L;
    private final Map<String, Long> loginCooldowns = new ConcurrentHashMap<>();
    private final AtomicInteger globalLoginsThisSecond = new AtomicInteger(0);
    /**
     * Each accepted attempt sets the subnet's deadline to now plus this value. Each blocked
     * attempt pushes the deadline back by this value again.
     */
    private static final long LOGIN_COOLDOWN_MS = 1000L;
    private static final int GLOBAL_SOFT_LIMIT = 25;  // Logins rejected above this per-second count
    private static final int GLOBAL_HARD_LIMIT = 50;  // Absolute cap — logins rejected

    private final ConcurrentHashMap<String, AtomicInteger> queuedPerSubnet = new ConcurrentHashMap<>();
    private final Set<String> processingConnections = ConcurrentHashMap.newKeySet();
    private final ConcurrentHashMap<String, Long> verifiedConnections = new ConcurrentHashMap<>();
    /**
     * Holds ip:port from cancellation until verification fails, the login is queued, or the
     * connection is closed. While present, further LoginStart packets from that connection are
     * cancelled by the early check in onPacketReceive.
     */
    private final Set<String> pendingVerifications = ConcurrentHashMap.newKeySet();

    // ── Shared name tracking state ──
    //    Used for bot detection and name pattern scoring in verifyLogin.
    private static final ConcurrentHashMap<String, Long> recentNames = new ConcurrentHashMap<>();
    /**
     * recentNameList and recentTimestamps are parallel lists, where index i in one matches index i
     * in the other. They must only be added to or trimmed together under this lock.
     */
    private static final Object recentLoginLock = new Object();
    private static final List<String> recentNameList = new ArrayList<>();
    private static final List<Long> recentTimestamps = new ArrayList<>();

    private static final AtomicInteger apiCalls = new AtomicInteger(0);
    private static volatile long apiWindowStart = System.currentTimeMillis();

    /**
     * Everything processQueue needs to rebuild and re-inject the LoginStart after the original
     * packet was cancelled.
     */
    private static class QueuedLogin {
        final String playerName;
        final UUID packetUUID;
        final InetSocketAddress address;
        final PacketReceiveEvent clonedEvent;
        final long queuedTime;
        final String connectionId;
        final String subnet;

        QueuedLogin(String playerName, UUID packetUUID,
                    InetSocketAddress address, PacketReceiveEvent clonedEvent, String subnet) {
            this.playerName = playerName;
            this.packetUUID = packetUUID;
            this.address = address;
            this.clonedEvent = clonedEvent;
            // Stamped when the entry is built, after verification has finished. QUEUE_TTL
            // therefore measures time spent waiting in the queue, not Mojang lookup time.
            this.queuedTime = System.currentTimeMillis();
            // Same ip:port format as getConnectionId, so pending and verified lookups match the
            // same key.
            this.connectionId = address != null
                    ? address.getAddress().getHostAddress() + ":" + address.getPort() : null;
            this.subnet = subnet;
        }
    }

    public LoginStartListener(Logger logger, ScheduledExecutorService scheduledExecutor,
                              ExecutorService executor) {
        super(PacketListenerPriority.LOW);
        this.logger = logger;
        this.scheduledExecutor = scheduledExecutor;
        this.executor = executor;

        // Process up to LOGINS_PER_SECOND every second
        scheduledExecutor.scheduleAtFixedRate(this::processQueue, 1, 1, TimeUnit.SECONDS);
        scheduledExecutor.scheduleAtFixedRate(this::cleanupVerifiedConnections, 5, 5, TimeUnit.SECONDS);
        scheduledExecutor.scheduleAtFixedRate(this::cleanupOldNames, 10, 10, TimeUnit.SECONDS);

        // Reset global flood counter every second
        scheduledExecutor.scheduleAtFixedRate(() -> globalLoginsThisSecond.set(0), 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (event.getPacketType() != PacketType.Login.Client.LOGIN_START) return;

        InetSocketAddress address = event.getUser().getAddress();
        String connectionId = getConnectionId(address);
        // The packet re-injected by processQueue arrives here again. Because
        // markConnectionVerified runs just before receivePacket, that packet returns here instead
        // of being cancelled and queued a second time.
        if (connectionId != null && (isConnectionVerified(connectionId) || pendingVerifications.contains(connectionId))) {
            // Already accepted → allow this LoginStart through normally; a duplicate while pending dies
            if (pendingVerifications.contains(connectionId)) event.setCancelled(true);
            return;
        }

        // Fast global rate limiting
        // No Packet decoding required — check IP directly
        // When the remote address is unknown, all rate limiting below is skipped.
        if (address != null && address.getAddress() != null) {
            String rSubnet = SubnetUtils.extractSubnet(address.getAddress().getHostAddress());
            long rNow = System.currentTimeMillis();

            // Global flood cap
            int global = globalLoginsThisSecond.incrementAndGet();
            // Counts every LoginStart that reaches this point, including ones rejected just below.
            // It is cleared by the 1-second scheduled task, not on clock-second boundaries.
            if (global > GLOBAL_HARD_LIMIT) {
                event.setCancelled(true);
                CRC.recordCancellation(rSubnet);
                DisconnectHelper.sendAndClose(event, DisconnectHelper.RATE_LIMIT_1S);
                return;
            }
            if (global > GLOBAL_SOFT_LIMIT) {
                // Reject to prevent flood
                event.setCancelled(true);
                CRC.recordCancellation(rSubnet);
                DisconnectHelper.sendAndClose(event, DisconnectHelper.RATE_LIMIT_1S);
                return;
            }

            // Per-subnet cooldown — 1 second per subnet
            long[] cooldownRemaining = { 1L };
            // Single-element arrays carry results out of the compute lambda, which can only
            // capture effectively final locals.
            boolean[] cooldownBlocked = { false };
            // compute is atomic per subnet key. Example: the first login at t=0 sets the deadline
            // to 1000. A retry at t=500 is blocked and moves the deadline to 2000, so repeated
            // retries keep the subnet blocked.
            loginCooldowns.compute(rSubnet, (k, existing) -> {
                if (existing != null && rNow < existing) {
                    cooldownBlocked[0] = true;
                    // Rounds the remaining time up to whole seconds, with a minimum of 1. For
                    // example, 1500 ms left is reported as 2.
                    cooldownRemaining[0] = Math.max(1L, (existing - rNow + 999L) / 1000L);
                    return existing + LOGIN_COOLDOWN_MS;
                }
                return rNow + LOGIN_COOLDOWN_MS;
            });
            if (cooldownBlocked[0]) {
                event.setCancelled(true);
                CRC.recordCancellation(rSubnet);
                DisconnectHelper.sendAndClose(event, DisconnectHelper.rateLimitMessage(cooldownRemaining[0]));
                return;
            }
        }

        WrapperLoginClientLoginStart loginStart;
        try {
            // An undecodable LoginStart is cancelled and closed, and its subnet is charged with a
            // cancellation.
            loginStart = new WrapperLoginClientLoginStart(event);
        } catch (Exception ex) {
            recordSubnetCancellation(event);
            event.setCancelled(true);
            safelyClose(event, null);
            return;
        }

        // Clone first so the login can be re-injected later
        PacketReceiveEvent clonedEvent;
        try {
            clonedEvent = event.clone();
        } catch (Exception ex) {
            // Clone failed - do NOT queue this login
            event.setCancelled(true);
            safelyClose(event, connectionId);
            return;
        }

        // Cancel the original - the clone is handled asynchronously
        event.setCancelled(true);

        // Mark as pending BEFORE scheduling async work so duplicates die at the
        // ultra-early check above even if scored tasks take a moment.
        if (connectionId != null) {
            pendingVerifications.add(connectionId);
        }

        // Perform Mojang/FastPass/AccountGuard/Queue work asynchronously on the
        // scoring executor — none of these requires the netty thread.
        final String playerName = loginStart.getUsername();
        // Null when the packet carries no UUID. LSV then receives a null string, and any Mojang
        // comparison fails.
        final UUID packetUUID = loginStart.getPlayerUUID().orElse(null);

        try {
            // Everything inside runs on the executor, so Mojang HTTP calls never block the netty
            // thread.
            executor.execute(() -> {
                try {
                    // 1. FastPass / AccountGuard / Mojang UUID match check (fast in-memory
                    //    lookups; Mojang HTTP only called when needed)
                    Component failMsg = verifyLogin(playerName, packetUUID, address);
                    // The failure path sends the specific message and clears the pending mark
                    // itself; safelyClose would only send the default disconnect.
                    if (failMsg != null) {
                        // Verification failed — no queue slot consumed
                        DisconnectHelper.sendAndClose(clonedEvent, failMsg);
                        if (connectionId != null) pendingVerifications.remove(connectionId);
                        try { clonedEvent.cleanUp(); } catch (Exception ignored) {}
                        return;
                    }

                    // 2. General subnet queue limit (optimization)
                    String ip = resolveIp(address);
                    String subnet = SubnetUtils.extractSubnet(ip);
                    AtomicInteger slots = queuedPerSubnet.computeIfAbsent(subnet, s -> new AtomicInteger(0));
                    // Only logins still waiting in the queue are counted. A slot is taken atomically;
                    // a subnet already at the limit is closed with the default disconnect.
                    if (slots.getAndUpdate(n -> n < MAX_QUEUE_PER_SUBNET ? n + 1 : n) >= MAX_QUEUE_PER_SUBNET) {
                        safelyClose(clonedEvent, connectionId);
                        return;
                    }

                    // 3. Queue for controlled re-injection
                    QueuedLogin queued = new QueuedLogin(playerName, packetUUID, address, clonedEvent, subnet);
                    // A full queue gives the slot back, so it does not use up a subnet slot.
                    if (loginQueue.offer(queued)) {
                        if (connectionId != null) pendingVerifications.remove(connectionId);
                    } else {
                        // Queue full
                        slots.decrementAndGet();
                        safelyClose(clonedEvent, connectionId);
                    }
                } catch (Exception ex) {
                    safelyClose(clonedEvent, connectionId);
                    ex.printStackTrace();
                }
            });
        } catch (RejectedExecutionException ex) {
            // Executor rejected the task — clean up gracefully
            safelyClose(clonedEvent, connectionId);
        }
    }

    // ═════════════════════════════════════════════════════════════
    // Queue processing — controlled re-injection of verified logins
    // ═════════════════════════════════════════════════════════════

    /** Process up to LOGINS_PER_SECOND from the queue. */
    private void processQueue() {
        // drainTo removes at most LOGINS_PER_SECOND entries in one call. It requires loginQueue to
        // be the LinkedBlockingQueue created above.
        List<QueuedLogin> batch = new ArrayList<>(LOGINS_PER_SECOND);
        ((LinkedBlockingQueue<QueuedLogin>) loginQueue).drainTo(batch, LOGINS_PER_SECOND);

        long now = System.currentTimeMillis();

        // The subnet slot is released for every drained entry before the TTL and address checks,
        // so expired or address-less entries free their slot too.
        for (QueuedLogin queued : batch) {
            if (queued.subnet != null) {
                AtomicInteger counter = queuedPerSubnet.get(queued.subnet);
                if (counter != null) counter.decrementAndGet();
            }

            if (queued.address == null) {
                try { queued.clonedEvent.cleanUp(); } catch (Exception ignored) {}
                continue;
            }

            if (now - queued.queuedTime > QUEUE_TTL) {
                safelyClose(queued.clonedEvent, queued.connectionId);
                continue;
            }

            String cid = queued.connectionId;
            if (cid != null) processingConnections.add(cid);
            try {
                // Must happen before receivePacket so the re-injected packet passes the early
                // check in onPacketReceive.
                if (cid != null) markConnectionVerified(cid);

                User user = queued.clonedEvent.getUser();
                // A fresh LoginStart is built from the stored name and UUID, with null signature
                // data, rather than reusing the cloned packet.
                WrapperLoginClientLoginStart reInject = new WrapperLoginClientLoginStart(
                        user.getClientVersion(), queued.playerName, null, queued.packetUUID);
                user.receivePacket(reInject);
            } catch (Exception ex) {
                try { queued.clonedEvent.getUser().closeConnection(); } catch (Exception ignored) {}
                ex.printStackTrace();
            } finally {
                if (cid != null) processingConnections.remove(cid);
                // The cloned event is cleaned up on every path: success, failure and exception.
                try { queued.clonedEvent.cleanUp(); } catch (Exception ignored) {}
            }
        }
    }

    // ═════════════════════════════════════════════════════════════
    // Verification — runs on scoring executor (NOT the netty thread)
    // ═════════════════════════════════════════════════════════════

    /**
     * Performs FastPass/AccountGuard evaluation and Mojang verification if needed.
     * Checks run in sniper order: LSV → Bot → Heuristic name checks.
     * This runs on the scoring executor so Mojang HTTP calls don't freeze the server.
     */
    private Component verifyLogin(String playerName, UUID packetUUID, InetSocketAddress address) {
        // With no address the ip is "unknown", and the subnet is derived from that string.
        String ip = resolveIp(address);
        String subnet = SubnetUtils.extractSubnet(ip);

        // ── AccountGuard: check if this name is under limits ──
        AccountGuard.EvaluationResult guard = AccountGuard.evaluate(playerName, ip, subnet, logger);

        // ── FastPass: check if this name has already been Mojang-verified ──
        String storedSubnet = FastPass.getVerified().get(playerName);
        // "PENDING_VERIFICATION" marks a FastPass entry that exists but has not yet been confirmed
        // against Mojang, so it does not count as verified.
        boolean inFastPass = storedSubnet != null && !"PENDING_VERIFICATION".equals(storedSubnet);
        // A name verified on a different subnet is not proven here and goes through the full
        // checks.
        boolean provenHere = inFastPass && subnet.equals(storedSubnet);

        // AccountGuard BLOCK — enforced unless the exception below applies.
        if (guard.action() == AccountGuard.Action.BLOCK) {
            // Exception: subnet-driven block, and the name has been proven by Mojang on this exact subnet
            if (!guard.subnetDriven() || !provenHere) {
                CRC.recordCancellation(subnet);
                return DisconnectHelper.accountGuardMessage(guard.secondsRemaining());
            }
        }
        // A name proven on this subnet skips everything below, including LSV, heuristic scoring
        // and recording in the recent-name lists.
        if (provenHere) return null;

        // AccountGuard VERIFY — forces check below regardless of name score.
        boolean forceVerify = guard.action() == AccountGuard.Action.VERIFY;

        // ── Mojang-proven fast path (entry marked but not yet confirmed by API) ──
        if ("PENDING_VERIFICATION".equals(storedSubnet)) {
            // Every call spends one unit of the shared Mojang budget, whatever the lookup result.
            if (!canUseMojangAPI()) {
                CRC.recordCancellation(subnet);
                return DisconnectHelper.DEFAULT_MESSAGE;
            }
            UUID mojangUUID = MojangAPI.fetchUUID(playerName);
            if (mojangUUID != null && mojangUUID.equals(packetUUID)) {
                FastPass.verify(playerName, subnet);
                return null;
            }
            return DisconnectHelper.DEFAULT_MESSAGE;
        }

        // ── (1) LSV — UUID validation ──
        if (!LSV.validate(playerName, packetUUID != null ? packetUUID.toString() : null)) {
            CRC.recordCancellation(subnet);
            return DisconnectHelper.DEFAULT_MESSAGE;
        }

        // ── (2) Known-bot pattern ──
        if (isLikelyBot(playerName)) {
            // isLikelyBot also records the name's base, so each login reaching here leaves a trace
            // in recentNames.
            if (!canUseMojangAPI()) {
                CRC.recordCancellation(subnet);
                return DisconnectHelper.DEFAULT_MESSAGE;
            }
            UUID real = MojangAPI.fetchUUID(playerName);
            if (real == null || packetUUID == null || !packetUUID.equals(real)) {
                CRC.recordCancellation(subnet);
                return DisconnectHelper.DEFAULT_MESSAGE;
            }
        }

        // ── (3) Heuristic name checks ──
        long now = System.currentTimeMillis();
        List<String> nameSnapshot;
        List<Long> timeSnapshot;
        // Copies are taken under the lock so CheckCaller can iterate without holding it. The
        // current name is already included in the list it is compared against.
        synchronized (recentLoginLock) {
            recentNameList.add(playerName);
            recentTimestamps.add(now);
            nameSnapshot = new ArrayList<>(recentNameList);
            timeSnapshot = new ArrayList<>(recentTimestamps);
        }

        int score = CheckCaller.evaluate(playerName, packetUUID != null ? packetUUID.toString() : null,
                ip, subnet, recentNames, nameSnapshot, timeSnapshot);

        // Feed pure name score to AccountGuard (covers names that fall through without Mojang).
        AccountGuard.recordNameScore(subnet, score);

        // Immediate reject on very high score.
        if (score >= 100) {
            // Rejected outright without spending a Mojang lookup.
            CRC.recordCancellation(subnet);
            return DisconnectHelper.DEFAULT_MESSAGE;
        }

        // Mojang UUID verification for suspicious names or forced by AccountGuard.
        if (score >= 25 || forceVerify) {
            if (!canUseMojangAPI()) {
                CRC.recordCancellation(subnet);
                return DisconnectHelper.DEFAULT_MESSAGE;
            }
            UUID real = MojangAPI.fetchUUID(playerName);
            if (real == null || packetUUID == null || !packetUUID.equals(real)) {
                CRC.recordCancellation(subnet);
                return DisconnectHelper.DEFAULT_MESSAGE;
            }
            // Only names checked here are added to FastPass. Names scoring under 25 with no forced
            // verify are accepted without an entry and are scored again on their next login.
            FastPass.verify(playerName, subnet);
        }

        return null; // ACCEPT
    }


    // ═════════════════════════════════════════════════════════════
    // Helpers
    // ═════════════════════════════════════════════════════════════

    private void safelyClose(PacketReceiveEvent event, String connectionId) {
        // Sends the default disconnect, clears the pending mark, and releases the event. Cleanup
        // failures are ignored.
        DisconnectHelper.sendAndClose(event);
        if (connectionId != null) pendingVerifications.remove(connectionId);
        try {
            event.cleanUp();
        } catch (Exception ignored) {}
    }

    private String getConnectionId(InetSocketAddress address) {
        if (address == null || address.getAddress() == null) return null;
        return address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /**
     * Falls back to the host string when the address is unresolved, and to "unknown" when there is
     * no address at all.
     */
    private String resolveIp(InetSocketAddress address) {
        if (address == null) return "unknown";
        return address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostString();
    }

    /**
     * Expired entries are removed lazily here, in addition to the 5-second cleanup.
     */
    private boolean isConnectionVerified(String connectionId) {
        Long t = verifiedConnections.get(connectionId);
        if (t == null) return false;
        if (System.currentTimeMillis() - t > VERIFIED_TTL) {
            verifiedConnections.remove(connectionId);
            return false;
        }
        return true;
    }

    private void markConnectionVerified(String connectionId) {
        verifiedConnections.put(connectionId, System.currentTimeMillis());
    }

    private void cleanupVerifiedConnections() {
        long now = System.currentTimeMillis();
        verifiedConnections.entrySet().removeIf(e -> now - e.getValue() > VERIFIED_TTL);
    }

    private void recordSubnetCancellation(PacketReceiveEvent event) {
        InetSocketAddress address = event.getUser().getAddress();
        if (address != null && address.getAddress() != null) {
            CRC.recordCancellation(SubnetUtils.extractSubnet(address.getAddress().getHostAddress()));
        }
    }

    /**
     * Flags a name only if it ends in a digit and its base was seen within NAME_TTL. The base is
     * always recorded, so "Steve" or "Steve12" causes a later "Steve34" to be flagged.
     */
    private boolean isLikelyBot(String name) {
        String base = extractBaseName(name);
        boolean hasDigits = !name.isEmpty() && Character.isDigit(name.charAt(name.length() - 1));
        boolean result = hasDigits && recentNames.containsKey(base);
        recentNames.put(base, System.currentTimeMillis());
        return result;
    }

    /**
     * Strips trailing digits, so "Steve12" becomes "Steve". A name with no trailing digits is
     * returned unchanged.
     */
    private String extractBaseName(String name) {
        if (name == null || name.isEmpty()) return name;
        int i = name.length() - 1;
        while (i >= 0 && Character.isDigit(name.charAt(i))) i--;
        return i < name.length() - 1 ? name.substring(0, i + 1) : name;
    }

    private void cleanupOldNames() {
        long now = System.currentTimeMillis();

        recentNames.entrySet().removeIf(e -> now - e.getValue() > NAME_TTL);

        synchronized (recentLoginLock) {
            long cutoff = now - NAME_TTL;
            // Trimming from the front assumes entries were appended in time order. Trimming stops
            // at the first entry still inside the window.
            while (!recentTimestamps.isEmpty() && recentTimestamps.get(0) < cutoff) {
                recentTimestamps.remove(0);
                recentNameList.remove(0);
            }
        }

        // Drops subnets whose cooldown deadline has already passed.
        loginCooldowns.entrySet().removeIf(e -> e.getValue() < now);
    }

    private boolean canUseMojangAPI() {
        long now = System.currentTimeMillis();
        // The window restarts on the first call after WINDOW_MS has elapsed, not on a fixed
        // schedule.
        if (now - apiWindowStart > WINDOW_MS) {
            apiWindowStart = now;
            apiCalls.set(0);
        }
        return apiCalls.incrementAndGet() <= API_LIMIT;
    }
}
