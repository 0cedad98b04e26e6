package GalroLor.NetworkUtils;

/**
 * SubnetUtils — the /24 subnet key that rate limits and scores are kept under.
 */
public final class SubnetUtils {

  /**
   * @return the /24 of an IPv4 address written as "203.0.113.*"; any other string as it is
   */
  public static String extractSubnet(String ip) {
    return ip.matches("(\\d{1,3}\\.){3}\\d{1,3}") ? ip.substring(0, ip.lastIndexOf('.')) + ".*" : ip;
  }

  private SubnetUtils() {throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");}
}
