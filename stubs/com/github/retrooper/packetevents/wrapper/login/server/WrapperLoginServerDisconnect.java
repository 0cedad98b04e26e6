// Stand-in for PacketEvents' login disconnect packet.
package com.github.retrooper.packetevents.wrapper.login.server;

import net.kyori.adventure.text.Component;

/**
 * Only holds the reason; encodes no packet bytes.
 */
public class WrapperLoginServerDisconnect {
    private final Component reason;

    public WrapperLoginServerDisconnect(Component reason) {
        this.reason = reason;
    }

    public Component getReason() {
        return reason;
    }
}
