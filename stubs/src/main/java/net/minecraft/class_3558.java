package net.minecraft;

// Stand-in for Minecraft's ChunkLightProvider (world/chunk/light/ChunkLightProvider).
public abstract class class_3558 implements class_3565 {
    /** A change of a block's light needs an update when its opacity changes. */
    public static boolean method_51561(class_1922 world, class_2338 pos, class_2680 oldState, class_2680 newState) { // needsLightUpdate
        return oldState != newState && oldState.method_26225() != newState.method_26225();
    }
}
