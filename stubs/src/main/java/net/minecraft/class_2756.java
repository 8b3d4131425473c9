package net.minecraft;

// Stand-in for Minecraft's DoubleBlockHalf (block/enums/DoubleBlockHalf): UPPER, LOWER.
public enum class_2756 {
    field_12607, field_12609;
}
