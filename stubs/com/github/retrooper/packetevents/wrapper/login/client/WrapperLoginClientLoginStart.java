// Stand-in for PacketEvents' LoginStart wrapper: written to bytes (id 0, name, optional UUID) and read
// back from them, so a cut-short packet fails to decode.
package com.github.retrooper.packetevents.wrapper.login.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

public class WrapperLoginClientLoginStart {
    private final String username;
    private final UUID playerUUID;

    public WrapperLoginClientLoginStart(PacketReceiveEvent event) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(event.getBuffer()));
            in.readByte();
            // Reads Java's modified-UTF string with its 2-byte length, not the VarInt-prefixed
            // protocol string that PacketEvents reads.
            username = in.readUTF();
            playerUUID = in.readBoolean() ? new UUID(in.readLong(), in.readLong()) : null;
        } catch (IOException ex) {
            throw new IllegalStateException("undecodable LoginStart", ex);
        }
    }

    /** The signature data is not modelled: callers pass null. */
    public WrapperLoginClientLoginStart(ClientVersion clientVersion, String username,
                                        Object signatureData, UUID playerUUID) {
        // The client version and signatureData are dropped here; PacketEvents keeps the signature
        // data for its getter.
        this.username = username;
        this.playerUUID = playerUUID;
    }

    public String getUsername() {
        return username;
    }

    public Optional<UUID> getPlayerUUID() {
        return Optional.ofNullable(playerUUID);
    }

    public byte[] write() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeByte(0);
            out.writeUTF(username);
            out.writeBoolean(playerUUID != null);
            if (playerUUID != null) {
                out.writeLong(playerUUID.getMostSignificantBits());
                out.writeLong(playerUUID.getLeastSignificantBits());
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return bytes.toByteArray();
    }
}
