package net.minecraft;

// Stand-in for Minecraft's BlockEntityUpdateS2CPacket: a block entity's position and data for the client.
public record class_2622(class_2338 pos, class_2487 nbt) implements class_2596<class_2602> {
}
