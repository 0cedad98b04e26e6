package GalroLor.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * FastPass — names that Mojang proved, with the subnet they were proven on. Such a name rejoins from
 * that subnet without further checks.
 */
public final class FastPass {

  private static final Map<String, String> verified = new ConcurrentHashMap<>();

  /** Name → subnet it was proven on. */
  public static Map<String, String> getVerified() {
    return verified;
  }

  public static void verify(String name, String subnet) {
    verified.put(name, subnet);
  }

  private FastPass() {throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");}
}
