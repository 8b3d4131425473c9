package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's EnumProperty (state/property/EnumProperty).
public class class_2754<T extends Enum<T>> extends class_2769<T> {
    public class_2754(String name, List<T> values) { super(name, values); }

    /**
     * This stub accepts any enum and names values by their lowercased constant names; the game's
     * EnumProperty requires StringIdentifiable values.
     */
    public static <T extends Enum<T>> class_2754<T> of(String name, Class<T> type) {
        return new class_2754<>(name, List.of(type.getEnumConstants()));
    }
}
