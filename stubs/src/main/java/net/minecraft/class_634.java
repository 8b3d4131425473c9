// Stand-in for Minecraft's ClientPlayNetworkHandler (client/network/ClientPlayNetworkHandler): passed to packet receivers, unused by the mod.
package net.minecraft;

public class class_634 {
}
