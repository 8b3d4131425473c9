// Stand-in for Minecraft's Rarity (util/Rarity): field_8906 COMMON, field_8907 UNCOMMON, field_8903 RARE, field_8904 EPIC.
package net.minecraft;

public enum class_1814 {
    field_8906, field_8907, field_8903, field_8904;
}
