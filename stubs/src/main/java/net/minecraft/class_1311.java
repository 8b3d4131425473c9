// Stand-in for Minecraft's SpawnGroup (entity/SpawnGroup): field_6302 MONSTER, field_6294 CREATURE, field_17715 MISC.
package net.minecraft;

public enum class_1311 {
    field_6302, field_6294, field_17715;
}
