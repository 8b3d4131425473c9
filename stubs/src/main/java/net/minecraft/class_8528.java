package net.minecraft;

// Stand-in for Minecraft's ChunkSkyLight (world/chunk/light/ChunkSkyLight): whether sky light reaches a block,
// from the chunk's highest opaque block per column.
public class class_8528 {
    public boolean method_51536(class_1922 world, int x, int y, int z) { // isSkyLightAccessible
        int wx = x & 15, wz = z & 15;
        if (!(world instanceof class_2791 chunk)) return true;
        int bx = chunk.method_12004().field_9181 * 16 + wx, bz = chunk.method_12004().field_9180 * 16 + wz;
        for (int h = y + 1; h < chunk.method_31607() + chunk.getHeight(); h++)
            if (chunk.method_8320(new class_2338(bx, h, bz)).method_26225()) return false;
        return true;
    }
}
