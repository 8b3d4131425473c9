// Stand-in for Minecraft's AdvancementFrame (advancement/AdvancementFrame): the frame an advancement is drawn in.
package net.minecraft;

public enum class_189 {
    field_1250, // TASK
    field_1254, // CHALLENGE
    field_1249  // GOAL
}
