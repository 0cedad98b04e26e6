// Stand-in for PacketEvents (no reachable registry serves it): the entry point to its event manager.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

public final class PacketEvents {
    private static final PacketEvents API = new PacketEvents();
    private final EventManager eventManager = new EventManager();

    public static PacketEvents getAPI() {
        return API;
    }

    public EventManager getEventManager() {
        return eventManager;
    }
}
