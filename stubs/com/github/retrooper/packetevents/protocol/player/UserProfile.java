// Stand-in for PacketEvents' user profile: the name the user logs in with.
package com.github.retrooper.packetevents.protocol.player;

public class UserProfile {
    private volatile String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
