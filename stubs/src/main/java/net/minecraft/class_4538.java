package net.minecraft;

// Stand-in for Minecraft's WorldView (world/WorldView).
public interface class_4538 extends class_1922, class_5539 {
    boolean method_8608(); // isClient

    class_5455 method_30349(); // getRegistryManager
}
