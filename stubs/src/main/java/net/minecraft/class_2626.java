// Stand-in for Minecraft's BlockUpdateS2CPacket (network/packet/s2c/play/BlockUpdateS2CPacket): a block's new state.
package net.minecraft;

public record class_2626(class_2338 pos, class_2680 state) implements class_2596<class_2602> {
}
