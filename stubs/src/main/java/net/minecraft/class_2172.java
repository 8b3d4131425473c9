package net.minecraft;

// Stand-in for Minecraft's CommandSource (command/CommandSource).
public interface class_2172 {
    boolean method_9259(int level); // hasPermissionLevel
}
