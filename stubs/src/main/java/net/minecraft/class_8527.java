package net.minecraft;

// Stand-in for Minecraft's LightSourceView (world/chunk/light/LightSourceView).
public interface class_8527 {
    class_8528 method_12018(); // getChunkSkyLight
}
