// Stand-in for Minecraft's ServerScoreboard (scoreboard/ServerScoreboard): the server's scoreboard.
package net.minecraft;

public class class_2995 extends class_269 {
}
