// Stand-in for Minecraft's ChatHudLine (client/gui/hud/ChatHudLine): one received chat message.
package net.minecraft;

public record class_303(int creationTick, class_2561 content) {
}
