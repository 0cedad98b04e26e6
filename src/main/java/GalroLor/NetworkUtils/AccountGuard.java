package GalroLor.NetworkUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * AccountGuard — per-account and per-subnet behavioral scoring.
 *
 * <h3>Evaluation scoring (evaluate)</h3>
 * <ul>
 *   <li><b>Subnet score</b> = {@code botMemory} (graduated decay) + CRC cancel contribution
 *       + connection-frequency contribution → 40/140 thresholds, 30 s block on extreme.</li>
 *   <li><b>Account score</b> = existing account-level behavioral heuristics
 *       (rapid reconnect, subnet volatility) → 60/100 thresholds, 60 s block.</li>
 *   Account violations are attributed as {@code subnetDriven=false}.
 *   Subnet violations are attributed as {@code subnetDriven=true}.
 * </ul>
 *
 * <h3>Name-scoring bridge (recordNameScore)</h3>
 * <p>Name scores ≥ 25 are forwarded here and increase {@code botMemory} for the subnet
 * with graduated decay. A subnet where bot-like names have consistently been seen will
 * VERIFY new connections until its {@code botMemory} decays again, regardless of how
 * clean the next name looks.
 *
 * <h3>Lifecycle</h3>
 * <p>All scores decay with a 20-minute half-life (real elapsed time via wall-clock).
 */
public final class AccountGuard {

  // ── Outcome enum ──────────────────────────────────────────────────────────────

  public enum Action { ALLOW, VERIFY, BLOCK }

  /**
   * secondsRemaining is 0 except for BLOCK. score is the truncated integer of the deciding score.
   */
  public record EvaluationResult(Action action, boolean subnetDriven,
                                 int score, String reasons, long secondsRemaining) { }

  // ── Per-account state ─────────────────────────────────────────────────────────

  private static final class AccountRecord {
    final ArrayDeque<Long>  connectionTimes = new ArrayDeque<>();
    final Map<String, Long> subnetSeen      = new HashMap<>();
    double score         = 0;
    long   lastUpdate    = System.currentTimeMillis();
    long   lastConnectionMs = 0;
    long   blockedUntil     = 0;
  }

  // ── Per-subnet state ──────────────────────────────────────────────────────────

  private static final class SubnetRecord {
    /**
     * Sliding window of every connection (any account) from this subnet, over the
     * last 10 minutes. Used to detect connection-frequency abuse: a subnet
     * generating 40+ connections in 10 min looks like a bot-farm rotating fake
     * usernames regardless of CRC cancel volume.
     */
    final ArrayDeque<Long> connectionTimes = new ArrayDeque<>();

    /**
     * Accumulated suspicion score for this subnet driven by observed bot-like names.
     * Only name scores (0–100) feed this. Decays with the same 20-minute half-life as
     * all other scores so a bot that stops coming from this subnet will eventually clear.
     *
     * Contribution per name score:
     *   score ≥ 25 → +(score - 20) × 0.5
     *   score < 25 → no contribution
     */
    double botMemory = 0;

    long lastUpdate     = System.currentTimeMillis();
    long lastConnectionMs = 0;
    long blockedUntil     = 0;
  }

  // ── Caches ────────────────────────────────────────────────────────────────────

  private static final ConcurrentHashMap<String, AccountRecord> accounts = new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<String, SubnetRecord>  subnets  = new ConcurrentHashMap<>();

  // ── Security ──────────────────────────────────────────────────────────────────

  private static final int MAX_ACCOUNTS = 50_000;

  // ── Account-level score constants ────────────────────────────────────────────

  private static final double ADD_RECONNECT_HEAVY  = 45;
  private static final double ADD_RECONNECT_MEDIUM = 20;
  private static final double ADD_RECONNECT_LIGHT  = 8;
  private static final long   RECONNECT_RAPID_MS    = 20_000;
  private static final long   RECONNECT_MODERATE_MS = 90_000;

  private static final double ADD_NEW_SUBNET        = 5;
  private static final double ADD_SUBNET_MODERATE   = 25;
  private static final double ADD_SUBNET_HIGH       = 50;
  private static final int    SUBNET_MODERATE_THRESHOLD = 5;
  private static final int    SUBNET_HIGH_THRESHOLD     = 15;

  private static final double ADD_SHORT_SESSION = 20;

  // ── Account-level action thresholds ──────────────────────────────────────────

  private static final double ACCOUNT_VERIFY_THRESHOLD = 60;
  private static final double ACCOUNT_BLOCK_THRESHOLD  = 100;

  // ── Subnet-level action thresholds ───────────────────────────────────────────
  /**
   * A subnet reaches VERIFY when botMemory alone accumulates to 40, which requires
   * one or more high name scores (each worth up to +40 after the
   * {@code score - 20} scaling).  Subnet BLOCK requires at least four such hits.
   */
  private static final double SUBNET_VERIFY_THRESHOLD = 40;
  private static final double SUBNET_BLOCK_THRESHOLD  = 140;

  // ── Decay & TTLs ─────────────────────────────────────────────────────────────

  /** 20-minute score halving half-life. */
  private static final double DECAY_HALF_LIFE_MS = 20.0 * 60_000;

  private static final long ACCOUNT_BLOCK_MS    = 60_000;
  private static final long SUBNET_BLOCK_MS     = 30_000;
  /**
   * Window for an account's distinct-subnet history, not a lifetime for subnet records.
   */
  private static final long SUBNET_TTL_MS        = 60 * 60_000L;
  private static final long CONNECTION_TTL_MS    = 10 * 60_000L;
  /**
   * Minimum time since the last connection before cleanup may evict a record.
   */
  private static final long RECORD_IDLE_TTL_MS   = 2 * 60 * 60_000L;

  // ── Public API ────────────────────────────────────────────────────────────────

  /**
   * Evaluate an incoming connection. Both subnet and account records are updated.
   * Account BLOCK takes priority over subnet BLOCK.
   */
  public static EvaluationResult evaluate(String playerName, String ip, String subnet, Logger logger) {
    long now = System.currentTimeMillis();

    // ── Rule 0: Subnet status check (cheapest rejection path) ───────────────
    long subnetSecs = 0;
    double subnetScore = 0;
    Action subnetAction = Action.ALLOW;
    List<String> subnetReasons = new ArrayList<>();

    SubnetRecord rec = subnets.computeIfAbsent(subnet, k -> new SubnetRecord());
    synchronized (rec) {
      // While blocked, nothing is updated: no decay write-back, no connection recorded and no
      // lastConnectionMs refresh. Connections during a block therefore never add to frequency.
      if (now < rec.blockedUntil) {
        subnetSecs   = (rec.blockedUntil - now) / 1000;
        // The reported score is pinned at the block threshold while the block lasts.
        subnetScore  = SUBNET_BLOCK_THRESHOLD;
        subnetAction = Action.BLOCK;
        subnetReasons.add("subnet blocked — " + subnetSecs + "s remaining");
      } else {
        // ── Rule 1A: Decay botMemory & calculate dynamic score ───────────
        double decBot = decay(rec.botMemory, rec.lastUpdate, now);
        // The decayed value is written back and lastUpdate is reset below. Both must change
        // together, or the same interval would be decayed twice.
        rec.botMemory = decBot;

        // ── Rule 1B: Connection-frequency tracking ───────────────────────
        // Prune entries older than CONNECTION_TTL_MS, then add this connection.
        pruneConnections(rec.connectionTimes, now);
        rec.connectionTimes.addLast(now);
        int connFreq = rec.connectionTimes.size();

        // ── Rule 2: CRC cancel-burst ─────────────────────────────────────
        // 60+ cancels = extreme (bot farm mass-firing fake accounts).
        // 25–59 = moderate (suspicious but could be large LAN, keep low weight).
        // 10–24 = light (single bad session).
        // < 10  = no contribution (normal-ish activity).
        int cancels = CRC.getSubnetCancelled(subnet);
        // The cancel count is read fresh on every call and is not decayed here.
        double cancelScore;
        if      (cancels >= 60) cancelScore = 60;   // extreme — alone enough for VERIFY
        else if (cancels >= 25) cancelScore = 30;   // moderate — combines with others
        else if (cancels >= 10) cancelScore = 12;   // light
        else                    cancelScore = 0;

        // ── Rule 3: Connection-frequency score ───────────────────────────
        // 40+ connections in 10 min from one subnet is bot-farm-like
        // behaviour (4+ connections per minute) regardless of name quality.
        // 20–39 connections = suspicious rate, medium contribution.
        // Below 20 = normal rate for a large LAN; no contribution.
        double connFreqScore;
        if      (connFreq >= 40) connFreqScore = 20;   // extreme: combines with others
        else if (connFreq >= 20) connFreqScore = 8;    // elevated: combines with others
        else                     connFreqScore = 0;

        // With cancels at 60+ and 40+ connections, the other rules give at most 80, so BLOCK (140)
        // also needs botMemory of at least 60. Cancels of 60+ alone reach VERIFY (40).
        subnetScore = decBot + cancelScore + connFreqScore;

        rec.lastConnectionMs = now;
        rec.lastUpdate       = now;

        // ── Rule 4: threshold decision ────────────────────────────────────
        if (subnetScore >= SUBNET_BLOCK_THRESHOLD) {
          // Later calls within 30 s take the blocked path above and return BLOCK without
          // rescoring.
          rec.blockedUntil = now + SUBNET_BLOCK_MS;
          subnetSecs   = SUBNET_BLOCK_MS / 1000;
          subnetAction = Action.BLOCK;
          subnetReasons.add("extreme subnet flood (cancels=" + cancels
              + ", freq=" + connFreq + ", botMem=" + (int) decBot + ") → BLOCK " + subnetSecs + "s");
        } else if (subnetScore >= SUBNET_VERIFY_THRESHOLD) {
          subnetAction = Action.VERIFY;
          subnetReasons.add("subnet under pressure (cancels=" + cancels
              + ", freq=" + connFreq + ", botMem=" + (int) decBot + ") → force verify");
        }
      }
    }

    // ── Account evaluation ────────────────────────────────────────────────────
    double accountScore = 0;
    Action accountAction = Action.ALLOW;
    long   accountSecs   = 0;
    List<String> accountReasons = new ArrayList<>();
    // Returns null for a null name or once 50,000 accounts are tracked. The account part is then
    // skipped and only subnet rules decide.
    AccountRecord accountRec = getOrCreateAccount(playerName);

    if (accountRec != null) {
      synchronized (accountRec) {
        // During an account block the decayed score is reported but not stored, and the connection
        // is neither timed nor added to subnet history.
        if (now < accountRec.blockedUntil) {
          accountSecs    = (accountRec.blockedUntil - now) / 1000;
          accountScore   = decay(accountRec.score, accountRec.lastUpdate, now);
          accountAction  = Action.BLOCK;
          accountReasons.add("account blocked — " + accountSecs + "s remaining");
        } else {
          double score = decay(accountRec.score, accountRec.lastUpdate, now);
          double added = 0;

          // Pruned before the scan so only the last 10 minutes of connections count.
          pruneConnections(accountRec.connectionTimes, now);

          // ── Rule 5: Rapid/Moderate reconnect ──────────────────────────────────
          if (accountRec.lastConnectionMs > 0) {
            int  heavyPatternCount = 0;
            int  lightPatternCount = 0;
            long compareTime = now;
            // Walks stored times newest first, before this connection is added, so the first gap
            // is from now to the previous connection and each later gap is between consecutive
            // stored times. At most 5 gaps are checked. For example, earlier connections 10 s, 25
            // s and 40 s ago give gaps of 10, 15 and 15 s, three heavy gaps, so +45.
            Iterator<Long> it = accountRec.connectionTimes.descendingIterator();
            int checkedGaps = 0;
            while (it.hasNext() && checkedGaps < 5) {
              long past = it.next();
              long gap = compareTime - past;
              if      (gap < RECONNECT_RAPID_MS)    heavyPatternCount++;
              else if (gap < RECONNECT_MODERATE_MS) lightPatternCount++;
              compareTime = past;
              checkedGaps++;
            }

            if (heavyPatternCount >= 3) {
              added += ADD_RECONNECT_HEAVY;
              accountReasons.add("persistent rapid reconnects: " + heavyPatternCount + " gaps <20s (+" + (int) ADD_RECONNECT_HEAVY + ")");
            } else if (heavyPatternCount >= 2) {
              added += ADD_RECONNECT_MEDIUM;
              accountReasons.add("rapid reconnect pattern: " + heavyPatternCount + " gaps <20s (+" + (int) ADD_RECONNECT_MEDIUM + ")");
            } else if (lightPatternCount >= 3) {
              added += ADD_RECONNECT_LIGHT;
              accountReasons.add("repeated moderate reconnects: " + lightPatternCount + " gaps <90s (+" + (int) ADD_RECONNECT_LIGHT + ")");
            }
          }

          accountRec.lastConnectionMs = now;
          // Added only after the gap scan; adding it earlier would make the scan start with a zero
          // gap against itself.
          accountRec.connectionTimes.addLast(now);

          // ── Rule 6: Subnet volatility ──────────────────────────────────
          pruneSubnets(accountRec.subnetSeen, now);
          if (!accountRec.subnetSeen.containsKey(subnet)) {
            added += ADD_NEW_SUBNET;
            accountReasons.add("new subnet " + subnet + " (+" + (int) ADD_NEW_SUBNET + ")");
          }
          // Written after the containsKey check so a known subnet is not counted as new. It also
          // refreshes the timestamp, keeping the subnet inside the one-hour window.
          accountRec.subnetSeen.put(subnet, now);
          int distinct = accountRec.subnetSeen.size();
          // Strictly greater than the thresholds: 6 to 15 distinct subnets in the last hour add
          // 25, and 16 or more add 50.
          if (distinct > SUBNET_HIGH_THRESHOLD) {
            added += ADD_SUBNET_HIGH;
            accountReasons.add("extreme subnet volatility: " + distinct + "/hr (+" + (int) ADD_SUBNET_HIGH + ")");
          } else if (distinct > SUBNET_MODERATE_THRESHOLD) {
            added += ADD_SUBNET_MODERATE;
            accountReasons.add("moderate subnet volatility: " + distinct + "/hr (+" + (int) ADD_SUBNET_MODERATE + ")");
          }

          score += added;
          accountScore = score;
          accountRec.score        = score;
          accountRec.lastUpdate   = now;

          // For example, heavy reconnects (45), a new subnet (5) and moderate volatility (25) give
          // 75 on a clean record, which is VERIFY but not BLOCK.
          if (score >= ACCOUNT_BLOCK_THRESHOLD) {
            accountRec.blockedUntil = now + ACCOUNT_BLOCK_MS;
            accountSecs   = ACCOUNT_BLOCK_MS / 1000;
            accountAction = Action.BLOCK;
            accountReasons.add("→ account BLOCKED for " + accountSecs + "s");
          } else if (score >= ACCOUNT_VERIFY_THRESHOLD) {
            accountAction = Action.VERIFY;
          }
        }
      }
    }

    // ── Determine decisive action and attribute violation ─────────────────────
    //
    //  Priority: account BLOCK > subnet BLOCK > account VERIFY > subnet VERIFY
    //
    Action  finalAction;
    boolean subnetDriven;
    long    secondsRemaining;
    int     resultScore;

    // Priority order: account BLOCK, then subnet BLOCK, then account VERIFY, then subnet VERIFY.
    if (accountAction == Action.BLOCK) {
      finalAction      = Action.BLOCK;
      subnetDriven     = false;
      secondsRemaining = accountSecs;
      resultScore      = (int) accountScore;
    } else if (subnetAction == Action.BLOCK) {
      finalAction      = Action.BLOCK;
      subnetDriven     = true;
      secondsRemaining = subnetSecs;
      resultScore      = (int) subnetScore;
    } else if (accountAction == Action.VERIFY) {
      finalAction      = Action.VERIFY;
      subnetDriven     = false;
      secondsRemaining = 0;
      resultScore      = (int) accountScore;
    } else if (subnetAction == Action.VERIFY) {
      finalAction      = Action.VERIFY;
      subnetDriven     = true;
      secondsRemaining = 0;
      resultScore      = (int) subnetScore;
    } else {
      finalAction      = Action.ALLOW;
      subnetDriven     = false;
      secondsRemaining = 0;
      // For ALLOW, the higher of the two scores is reported.
      resultScore      = (int) Math.max(accountScore, subnetScore);
    }

    // Only non-ALLOW outcomes are logged, and only when a logger is given.
    if (finalAction != Action.ALLOW && logger != null) {
      List<String> allReasons = new ArrayList<>(accountReasons);
      allReasons.addAll(subnetReasons);
      logger.warning("[AccountGuard] \"" + playerName + "\" @ " + subnet
          + " | action=" + finalAction
          + (subnetDriven ? " (subnet)" : " (account)")
          + " account=" + String.format("%.1f", accountScore)
          + " subnet=" + String.format("%.1f", subnetScore)
          + " | " + (allReasons.isEmpty() ? "-" : String.join(", ", allReasons)));
    }

    List<String> allReasons = new ArrayList<>(accountReasons);
    allReasons.addAll(subnetReasons);
    // Account reasons come first, then subnet reasons. The string is "clean" when both lists are
    // empty.
    String reasonStr = allReasons.isEmpty() ? "clean" : String.join(", ", allReasons);

    return new EvaluationResult(finalAction, subnetDriven, resultScore, reasonStr, secondsRemaining);
  }

  /**
   * Feed a name score into the subnet's botMemory accumulator.
   *
   * <p>High-scoring names cause outsized accumulation so that a few bad names
   * from the same subnet trigger subnet-level VERIFY.
   *
   * @param subnet     the /24 subnet (e.g. "203.0.113.*")
   * @param nameScore  the integer name score
   */
  public static void recordNameScore(String subnet, int nameScore) {
    // Only scores at or above 25 carry meaningful bot signal.
    // Anything below 25 is too likely to be a single real player on the subnet.
    if (subnet == null || nameScore < 25) return;

    // Do NOT use computeIfAbsent here: only connections create subnet records,
    // so a name score for a subnet without a record is silently dropped.
    SubnetRecord rec = subnets.get(subnet);
    // Name scores only feed subnets that a call to evaluate has already created.
    if (rec == null) return;   // no live connection record — name score irrelevant

    long now = System.currentTimeMillis();

    synchronized (rec) {
      // Decays before adding so the new contribution starts at full weight. This resets lastUpdate
      // but not lastConnectionMs, so cleanup idleness still follows connections only.
      double decayed = decay(rec.botMemory, rec.lastUpdate, now);
      // Graduated contribution: each point above 20 adds 0.5 of that distance.
      //   25 → +2.5   (barely above noise)
      //   50 → +15.0
      //   70 → +25.0
      //   90 → +35.0
      //   100 → +40.0
      double contribution = (nameScore - 20) * 0.5;
      rec.botMemory   = decayed + contribution;
      rec.lastUpdate  = now;
    }
  }

  /**
   * Add a fixed penalty to an already tracked account after a short session.
   * Unknown accounts are ignored.
   */
  public static void recordShortSession(String playerName, long sessionMs, Logger logger) {
    // Uses get, not computeIfAbsent, so this never creates an account record.
    AccountRecord rec = accounts.get(playerName);
    if (rec == null) return;

    long now = System.currentTimeMillis();

    synchronized (rec) {
      // No threshold check happens here. The penalty affects the action only at the next evaluate
      // for this account.
      rec.score      = decay(rec.score, rec.lastUpdate, now) + ADD_SHORT_SESSION;
      rec.lastUpdate = now;
    }
  }

  /**
   * Periodic cleanup — evict idle, unblocked records whose score has decayed toward zero.
   */
  public static void cleanup(Logger logger) {
    long now = System.currentTimeMillis();

    accounts.entrySet().removeIf(e -> {
      AccountRecord rec = e.getValue();
      // Locks each record while checking it, so the test cannot interleave with evaluate on the
      // same record.
      synchronized (rec) {
        boolean idle    = (now - rec.lastConnectionMs) > RECORD_IDLE_TTL_MS;
        // A record is dropped only when it is idle, has decayed below 1 and is unblocked. A score
        // of 100 needs 7 half-lives (140 min) to drop below 1.
        return idle && decay(rec.score, rec.lastUpdate, now) < 1.0 && now >= rec.blockedUntil;
      }
    });

    subnets.entrySet().removeIf(e -> {
      SubnetRecord rec = e.getValue();
      synchronized (rec) {
        boolean idle    = (now - rec.lastConnectionMs) > RECORD_IDLE_TTL_MS;
        return idle && decay(rec.botMemory, rec.lastUpdate, now) < 1.0 && now >= rec.blockedUntil;
      }
    });
  }

  // ── Helpers ───────────────────────────────────────────────────────────────────

  private static AccountRecord getOrCreateAccount(String name) {
    if (name == null) return null;
    AccountRecord rec = accounts.get(name);
    if (rec != null) return rec;
    if (accounts.size() >= MAX_ACCOUNTS) return null;
    return accounts.computeIfAbsent(name, k -> new AccountRecord());
  }

  private static double decay(double score, long lastMs, long now) {
    double elapsed = now - lastMs;
    // A 20-minute gap halves the score, and 40 minutes leaves a quarter.
    return score * Math.pow(0.5, elapsed / DECAY_HALF_LIFE_MS);
  }

  private static void pruneSubnets(Map<String, Long> map, long now) {
    long cutoff = now - SUBNET_TTL_MS;
    map.entrySet().removeIf(e -> e.getValue() < cutoff);
  }

  private static void pruneConnections(ArrayDeque<Long> queue, long now) {
    long cutoff = now - CONNECTION_TTL_MS;
    // Stops at the first fresh entry because timestamps are appended in call order, oldest at the
    // head.
    while (!queue.isEmpty() && queue.peekFirst() < cutoff) {
      queue.pollFirst();
    }
  }

  private AccountGuard() {throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");}
}
