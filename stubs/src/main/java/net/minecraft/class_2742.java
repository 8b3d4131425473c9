package net.minecraft;

// Stand-in for Minecraft's BedPart (block/enums/BedPart): FOOT, HEAD.
public enum class_2742 {
    field_12557, field_12560;
}
