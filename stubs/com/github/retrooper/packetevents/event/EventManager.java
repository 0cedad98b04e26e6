// Stand-in for PacketEvents' event manager: listeners in priority order; a cancelled packet stops there.
package com.github.retrooper.packetevents.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    private final List<PacketListenerAbstract> listeners = new CopyOnWriteArrayList<>();

    public synchronized PacketListenerAbstract registerListener(PacketListenerAbstract listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(PacketListenerAbstract::getPriority));
        return listener;
    }

    public void unregisterListener(PacketListenerAbstract listener) {
        listeners.remove(listener);
    }

    /** Hands the event to each listener in turn. */
    public void callEvent(Object event) {
        for (PacketListenerAbstract listener : listeners) {
            if (event instanceof PacketReceiveEvent receive) {
                listener.onPacketReceive(receive);
                // Returns at the first cancellation, so later listeners never see the packet;
                // PacketEvents itself still calls every listener.
                if (receive.isCancelled()) return;
            } else if (event instanceof UserLoginEvent login) {
                listener.onUserLogin(login);
            } else if (event instanceof UserDisconnectEvent disconnect) {
                listener.onUserDisconnect(disconnect);
            }
        }
    }
}
