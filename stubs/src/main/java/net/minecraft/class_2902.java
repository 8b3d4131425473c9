package net.minecraft;

// Stand-in for Minecraft's Heightmap (world/Heightmap): per column, one above the highest block that counts.
public class class_2902 {
    private final class_2791 chunk;
    private final int[] heights = new int[256];

    public class_2902(class_2791 chunk) {
        this.chunk = chunk;
        java.util.Arrays.fill(heights, chunk.method_31607());
    }

    public int method_12603(int x, int z) { return heights[x + z * 16]; } // get

    /** Updates the column for a state set at (x, y, z); true when the height changed. */
    public boolean method_12597(int x, int y, int z, class_2680 state) { // trackUpdate
        int top = heights[x + z * 16];
        if (y + 1 < top) return false;
        if (!state.method_26215()) {
            if (y + 1 == top) return false;
            heights[x + z * 16] = y + 1;
            return true;
        }
        if (y + 1 != top) return false;
        int h = y;
        while (h > chunk.method_31607() && chunk.method_8320(new class_2338(chunk.method_12004().field_9181 * 16 + x, h - 1,
                chunk.method_12004().field_9180 * 16 + z)).method_26215()) h--;
        heights[x + z * 16] = h;
        return true;
    }

    // Stand-in for Heightmap$Type.
    public enum class_2903 { field_13197 } // WORLD_SURFACE
}
