package net.minecraft;

// Stand-in for Minecraft's ChunkSectionPos (util/math/ChunkSectionPos).
public class class_4076 {
    public static int method_18675(int coord) { return coord >> 4; } // getSectionCoord
}
