// Stand-in for Minecraft's ClientPlayPacketListener (network/listener/ClientPlayPacketListener): the client side
// of the play connection.
package net.minecraft;

public interface class_2602 {
}
