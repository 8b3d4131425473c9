// Stand-in for Minecraft's Packet (network/packet/Packet): a message for the listener type T.
package net.minecraft;

public interface class_2596<T extends class_2602> {
}
