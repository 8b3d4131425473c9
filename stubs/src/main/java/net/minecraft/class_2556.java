// Stand-in for Minecraft's MessageType (network/message/MessageType): only its Parameters, passed to chat events.
package net.minecraft;

public class class_2556 {
    // network/message/MessageType$Parameters
    public static class class_7602 {
    }
}
