// Stand-in for Minecraft's GameMode (world/GameMode): field_9215 SURVIVAL (0), field_9220 CREATIVE (1),
// field_9216 ADVENTURE (2), field_9219 SPECTATOR (3), and the abilities each gives.
package net.minecraft;

public enum class_1934 {
    field_9215, field_9220, field_9216, field_9219;

    public int method_8379() { return ordinal(); } // getId

    /** The mode with that id; SURVIVAL for an unknown id. */
    public static class_1934 method_8384(int id) { // byId
        return id >= 0 && id < values().length ? values()[id] : field_9215;
    }

    public void method_8382(class_1656 abilities) { // setAbilities
        abilities.field_7477 = this == field_9220;
        abilities.field_7478 = this == field_9220 || this == field_9219;
        abilities.invulnerable = this == field_9220 || this == field_9219;
        if (this == field_9219) abilities.field_7479 = true;
        else if (this != field_9220) abilities.field_7479 = false;
    }
}
