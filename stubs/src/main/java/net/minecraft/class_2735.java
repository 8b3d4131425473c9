// Stand-in for Minecraft's UpdateSelectedSlotS2CPacket (network/packet/s2c/play/UpdateSelectedSlotS2CPacket):
// the hotbar slot the client should select.
package net.minecraft;

public record class_2735(int slot) implements class_2596<class_2602> {
}
