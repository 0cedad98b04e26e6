// Stand-in for PacketEvents' received-packet event: the packet's bytes as the client sent them.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.User;

public class PacketReceiveEvent {
    private final User user;
    private final PacketType.Login.Client packetType;
    private byte[] buffer;
    private volatile boolean cancelled;

    public PacketReceiveEvent(User user, byte[] buffer) {
        this.user = user;
        this.buffer = buffer;
        // The first byte is the packet id; 0 is LoginStart in the login state.
        this.packetType = buffer.length > 0 && buffer[0] == 0 ? PacketType.Login.Client.LOGIN_START : null;
    }

    public PacketType.Login.Client getPacketType() {
        return packetType;
    }

    public User getUser() {
        return user;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public PacketReceiveEvent clone() {
        return new PacketReceiveEvent(user, buffer.clone());
    }

    /** Releases the buffer. */
    public void cleanUp() {
        buffer = null;
    }
}
