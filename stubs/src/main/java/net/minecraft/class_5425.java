package net.minecraft;

// Stand-in for Minecraft's ServerWorldAccess (world/ServerWorldAccess).
public interface class_5425 extends class_1936 {
}
