package net.minecraft;

// Stand-in for Minecraft's ChestType (block/enums/ChestType): SINGLE, LEFT, RIGHT.
public enum class_2745 {
    field_12569, field_12574, field_12571;
}
