// Stand-in for PacketEvents' listener base class.
package com.github.retrooper.packetevents.event;

/**
 * Subclasses override the hooks they need; defaults do nothing.
 */
public abstract class PacketListenerAbstract {
    private final PacketListenerPriority priority;

    public PacketListenerAbstract(PacketListenerPriority priority) {
        this.priority = priority;
    }

    public PacketListenerPriority getPriority() {
        return priority;
    }

    public void onPacketReceive(PacketReceiveEvent event) {}

    public void onUserLogin(UserLoginEvent event) {}

    public void onUserDisconnect(UserDisconnectEvent event) {}
}
