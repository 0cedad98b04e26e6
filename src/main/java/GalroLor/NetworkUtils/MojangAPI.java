package GalroLor.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MojangAPI — looks a name up in Mojang's profile API. The base address comes from the system
 * property {@code galrolor.mojang.api}, Mojang's own by default.
 */
public final class MojangAPI {

  private static final String DEFAULT_BASE = "https://api.mojang.com/users/profiles/minecraft";
  private static final int TIMEOUT_MS = 3000;
  private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([0-9a-fA-F]{32})\"");

  /**
   * @return the name's account UUID, or null when the name is unknown or the lookup fails
   */
  public static UUID fetchUUID(String name) {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(
          System.getProperty("galrolor.mojang.api", DEFAULT_BASE) + "/" + name).openConnection();
      conn.setConnectTimeout(TIMEOUT_MS);
      conn.setReadTimeout(TIMEOUT_MS);
      if (conn.getResponseCode() != 200) return null;
      Matcher m = ID.matcher(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
      if (!m.find()) return null;
      String hex = m.group(1);
      return UUID.fromString(hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16)
          + "-" + hex.substring(16, 20) + "-" + hex.substring(20));
    } catch (Exception ex) {
      return null;
    }
  }

  private MojangAPI() {throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");}
}
