// Stand-in for PacketEvents' user: one client connection, received packets passed to the listeners,
// an uncancelled LoginStart handed to the host, disconnect packets and the close recorded.
package com.github.retrooper.packetevents.protocol.player;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.wrapper.login.client.WrapperLoginClientLoginStart;
import com.github.retrooper.packetevents.wrapper.login.server.WrapperLoginServerDisconnect;
import java.net.InetSocketAddress;
import net.kyori.adventure.text.Component;

public class User {
    /** The server side of the connection. */
    public interface Host {
        /** A LoginStart that no listener cancelled reaches the server. */
        void login(User user);

        /** The connection was closed, after the given disconnect message (null if none). */
        void closed(User user, Component reason);
    }

    private final InetSocketAddress address;
    private final ClientVersion clientVersion;
    private final Host host;
    private final UserProfile profile = new UserProfile();
    private volatile Component disconnectReason;
    private boolean closed;

    public User(InetSocketAddress address, ClientVersion clientVersion, Host host) {
        this.address = address;
        this.clientVersion = clientVersion;
        this.host = host;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public ClientVersion getClientVersion() {
        return clientVersion;
    }

    public UserProfile getProfile() {
        return profile;
    }

    /** Processes a packet as if the client had sent it. */
    public void receivePacket(WrapperLoginClientLoginStart packet) {
        receive(packet.write());
    }

    /** Bytes from the client: through the listeners, then on to the server unless cancelled. */
    public void receive(byte[] packet) {
        PacketReceiveEvent event = new PacketReceiveEvent(this, packet);
        try {
            profile.setName(new WrapperLoginClientLoginStart(event).getUsername());
        } catch (RuntimeException ignored) {
            // undecodable: the profile keeps no name
        }
        PacketEvents.getAPI().getEventManager().callEvent(event);
        if (!event.isCancelled() && !isClosed()) host.login(this);
    }

    public void sendPacket(WrapperLoginServerDisconnect packet) {
        disconnectReason = packet.getReason();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public void closeConnection() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        host.closed(this, disconnectReason);
    }
}
