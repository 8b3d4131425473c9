package net.minecraft;

// Stand-in for Minecraft's LightingView (world/chunk/light/LightingView).
public interface class_3565 {
    void method_15513(class_2338 pos); // checkBlock

    void method_15552(class_2338 pos, boolean notReady); // setSectionStatus
}
