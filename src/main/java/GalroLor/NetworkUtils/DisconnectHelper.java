/*
 * Builds the messages a rejected login is shown: two fixed ones and two that take a wait in
 * seconds. It also sends a login-phase disconnect packet to the event's user and then closes that
 * user's connection.
 */
package GalroLor.NetworkUtils;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.login.server.WrapperLoginServerDisconnect;

import net.kyori.adventure.text.Component;

/**
 * DisconnectHelper — the messages a rejected login is shown, and the disconnect itself.
 */
public final class DisconnectHelper {

  /**
   * Generic text sent by the one-argument sendAndClose when no more specific reason is given.
   */
  public static final Component DEFAULT_MESSAGE = Component.text("Your login could not be verified.");
  public static final Component RATE_LIMIT_1S = Component.text("Too many logins, please wait 1s.");

  /**
   * Example: seconds 5 gives "You are logging in too fast, please wait 5s."
   */
  public static Component rateLimitMessage(long seconds) {
    return Component.text("You are logging in too fast, please wait " + seconds + "s.");
  }

  public static Component accountGuardMessage(long seconds) {
    return Component.text("Suspicious login activity, please wait " + seconds + "s.");
  }

  /** Sends a login disconnect with the message to the event's user, then closes the connection. */
  public static void sendAndClose(PacketReceiveEvent event, Component message) {
    User user = event.getUser();
    // The send and the close each have their own try, so a failed send still lets the close run.
    // Exceptions from either are swallowed so the caller carries on.
    try {
      user.sendPacket(new WrapperLoginServerDisconnect(message));
    } catch (Exception ignored) {}
    try {
      user.closeConnection();
    } catch (Exception ignored) {}
  }

  public static void sendAndClose(PacketReceiveEvent event) {
    sendAndClose(event, DEFAULT_MESSAGE);
  }

  private DisconnectHelper() {throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");}
}
