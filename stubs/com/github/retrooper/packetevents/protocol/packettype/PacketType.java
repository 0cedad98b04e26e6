// Stand-in for PacketEvents' packet types: the one packet the stand-in's clients send.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    public static final class Login {
        public enum Client { LOGIN_START }
    }
}
