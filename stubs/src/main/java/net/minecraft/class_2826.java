package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft's ChunkSection (world/chunk/ChunkSection): 16x16x16 block states and a count of
// the non-air ones.
public class class_2826 {
    private final class_2680[] states = new class_2680[4096];
    private int nonEmpty;

    public class_2826() { Arrays.fill(states, class_2246.field_10124.method_9564()); }

    private static int index(int x, int y, int z) { return (y << 8) | (z << 4) | x; }

    public class_2680 method_12254(int x, int y, int z) { return states[index(x, y, z)]; } // getBlockState

    public class_2680 method_12256(int x, int y, int z, class_2680 state, boolean lock) { // setBlockState
        int i = index(x, y, z);
        class_2680 old = states[i];
        states[i] = state;
        if (!old.method_26215()) nonEmpty--;
        if (!state.method_26215()) nonEmpty++;
        return old;
    }

    public boolean method_38292() { return nonEmpty == 0; } // isEmpty (only air)

    /** The states as raw ids, y/z/x order, for saving. */
    public int[] toIds() {
        int[] ids = new int[4096];
        for (int i = 0; i < 4096; i++) ids[i] = class_2248.method_9507(states[i]);
        return ids;
    }

    public void fromIds(int[] ids) {
        for (int i = 0; i < 4096 && i < ids.length; i++) method_12256(i & 15, i >> 8, (i >> 4) & 15, class_2248.method_9531(ids[i]), false);
    }
}
