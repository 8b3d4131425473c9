package net.minecraft;

// Stand-in for Minecraft's ModifiableWorld (world/ModifiableWorld).
public interface class_1945 {
    boolean method_8649(class_1297 entity); // spawnEntity

    boolean method_8652(class_2338 pos, class_2680 state, int flags); // setBlockState
}
