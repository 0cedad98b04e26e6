// Stand-in for PacketEvents' client versions: the stand-in's clients speak one.
package com.github.retrooper.packetevents.protocol.player;

public enum ClientVersion { V_1_21 }
