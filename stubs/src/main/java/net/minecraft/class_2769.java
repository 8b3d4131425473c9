package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's Property (state/property/Property): a named block-state property and its values.
public class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String method_11899() { return name; } // getName

    public List<T> method_11898() { return values; } // getValues

    public String name(T value) { return value instanceof Enum<?> e ? e.name().toLowerCase() : String.valueOf(value); }

    /**
     * Gives null when no value matches; the game's Property.parse returns an empty Optional.
     */
    public T parse(String s) {
        for (T v : values) if (name(v).equals(s)) return v;
        return null;
    }

    @Override
    public String toString() { return name; }
}
