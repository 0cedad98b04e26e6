package GalroLor.NetworkUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * LSV — LoginStart validation: the name's form, and the UUID that the packet carries.
 */
public final class LSV {

  /**
   * @return false for a name that is not 3-16 letters, digits and underscores, for a uuid that is not
   *         a UUID, and for an offline (version 3) UUID that is not this name's; a null uuid passes
   */
  public static boolean validate(String name, String uuid) {
    if (name == null || !name.matches("\\w{3,16}")) return false;
    if (uuid == null) return true;
    UUID parsed;
    try {
      parsed = UUID.fromString(uuid);
    } catch (IllegalArgumentException ex) {
      return false;
    }
    return parsed.version() != 3
        || parsed.equals(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
  }

  private LSV() {throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");}
}
