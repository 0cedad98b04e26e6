package GalroLor.NetworkUtils;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CRC — cancelled-request counter: rejected logins per subnet over a rolling 10-minute window,
 * read by AccountGuard's cancel-burst rule.
 */
public final class CRC {

  private static final long WINDOW_MS = 10 * 60_000L;

  private static final ConcurrentHashMap<String, ArrayDeque<Long>> cancels = new ConcurrentHashMap<>();

  public static void recordCancellation(String subnet) {
    long now = System.currentTimeMillis();
    cancels.compute(subnet, (k, times) -> {
      ArrayDeque<Long> list = times != null ? times : new ArrayDeque<>();
      prune(list, now);
      list.addLast(now);
      return list;
    });
  }

  /**
   * @return the subnet's cancellations in the last 10 minutes; a subnet left with none is dropped
   */
  public static int getSubnetCancelled(String subnet) {
    long now = System.currentTimeMillis();
    int[] count = { 0 };
    cancels.computeIfPresent(subnet, (k, times) -> {
      prune(times, now);
      count[0] = times.size();
      return times.isEmpty() ? null : times;
    });
    return count[0];
  }

  private static void prune(ArrayDeque<Long> times, long now) {
    while (!times.isEmpty() && times.peekFirst() < now - WINDOW_MS) {
      times.pollFirst();
    }
  }

  private CRC() {throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");}
}
