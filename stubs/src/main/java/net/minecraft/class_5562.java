package net.minecraft;

// Stand-in for Minecraft's BlockEntityTickInvoker (world/chunk/BlockEntityTickInvoker).
public interface class_5562 {
    void method_31703(); // tick

    boolean method_31704(); // isRemoved

    class_2338 method_31705(); // getPos
}
