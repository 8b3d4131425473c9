// Stand-in for Minecraft's SpawnReason (entity/SpawnReason): why a mob was spawned. field_16459 NATURAL;
// field_16459, field_16527 and field_16467 are the natural reasons the mod records; field_16462 COMMAND.
package net.minecraft;

public enum class_3730 {
    field_16459, field_16467, field_16527, field_16469, field_16472, field_16465, field_16462;
}
