// Stand-in for PacketEvents' listener priorities: lower ones are called first.
package com.github.retrooper.packetevents.event;

public enum PacketListenerPriority { LOW, MONITOR }
