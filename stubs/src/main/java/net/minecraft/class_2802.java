package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

// Stand-in for Minecraft's ChunkManager (world/chunk/ChunkManager): the world's loaded chunks; a chunk that
// is asked for with create=true is loaded (or made) on the spot.
public class class_2802 {
    protected final class_1937 world;
    protected final Long2ObjectLinkedOpenHashMap<class_2818> loaded = new Long2ObjectLinkedOpenHashMap<>();

    public class_2802(class_1937 world) { this.world = world; }

    public boolean method_12123(int x, int z) { return loaded.containsKey(class_1923.method_8331(x, z)); } // isChunkLoaded

    public class_2818 method_21730(int x, int z) { return loaded.get(class_1923.method_8331(x, z)); } // getWorldChunk

    public class_2818 getChunk(int x, int z, boolean create) {
        class_2818 chunk = loaded.get(class_1923.method_8331(x, z));
        if (chunk == null && create) {
            chunk = load(x, z);
            loaded.put(class_1923.method_8331(x, z), chunk);
            onLoaded(chunk);
        }
        return chunk;
    }

    protected class_2818 load(int x, int z) { return new class_2818(world, new class_1923(x, z)); }

    protected void onLoaded(class_2818 chunk) { }

    public Iterable<class_2818> loadedChunks() { return loaded.values(); }
}
