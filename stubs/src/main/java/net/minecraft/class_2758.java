package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's IntProperty (state/property/IntProperty).
public class class_2758 extends class_2769<Integer> {
    private class_2758(String name, List<Integer> values) { super(name, values); }

    /**
     * Unlike the game's IntProperty.of, there is no range check: a negative min is allowed, and a
     * max below min gives an empty list.
     */
    public static class_2758 method_11867(String name, int min, int max) { // of
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) values.add(i);
        return new class_2758(name, values);
    }
}
