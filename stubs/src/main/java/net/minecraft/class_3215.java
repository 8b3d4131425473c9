package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

// Stand-in for Minecraft's ServerChunkManager (server/world/ServerChunkManager): loads chunks from the world
// folder (region/c.<x>.<z>.dat, gzip'd NBT) or makes flat ones, keeps those near players, near the spawn or
// under a ticket, and saves and unloads the rest each tick.
public class class_3215 extends class_2802 {
    public final class_3898 field_17254; // threadedAnvilChunkStorage
    private final class_3227 lighting = new class_3227();
    private final Long2IntOpenHashMap tickets = new Long2IntOpenHashMap();
    public final Set<class_2338> pendingUpdates = new LinkedHashSet<>();
    private final class_3218 serverWorld;

    public class_3215(class_3218 world) {
        super(world);
        this.serverWorld = world;
        this.field_17254 = new class_3898(world);
    }

    public class_3227 method_17293() { return lighting; } // getLightingProvider

    public void method_14128(class_2338 pos) { pendingUpdates.add(pos.method_10062()); } // markForUpdate

    public <T> void method_17297(class_3230 type, class_1923 pos, int radius, T argument) { // addTicket
        getChunk(pos.field_9181, pos.field_9180, true);
        tickets.put(pos.method_8324(), type.expiryTicks);
    }

    private File file(int x, int z) { return serverWorld.getSaveDir().resolve("region").resolve("c." + x + "." + z + ".dat").toFile(); }

    @Override
    protected class_2818 load(int x, int z) {
        File f = file(x, z);
        if (f.exists()) {
            try {
                class_2487 nbt = class_2507.method_30613(f);
                class_2818 chunk = class_2818.fromNbt(world, nbt);
                serverWorld.queueChunkEntities(chunk.method_12004(), nbt.method_10554("Entities", 10));
                return chunk;
            } catch (IOException e) {
                throw new RuntimeException("Couldn't load chunk " + x + ", " + z, e);
            }
        }
        return serverWorld.generate(new class_1923(x, z));
    }

    @Override
    protected void onLoaded(class_2818 chunk) { serverWorld.onChunkLoaded(chunk); }

    /** Saves a chunk with the entities standing in it. */
    public void save(class_2818 chunk) {
        class_2487 nbt = chunk.toNbt();
        nbt.method_10566("Entities", serverWorld.saveEntitiesIn(chunk.method_12004()));
        try {
            Path dir = serverWorld.getSaveDir().resolve("region");
            Files.createDirectories(dir);
            class_2507.method_30614(nbt, file(chunk.method_12004().field_9181, chunk.method_12004().field_9180));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't save chunk " + chunk.method_12004(), e);
        }
        chunk.method_12008(false);
    }

    /** Saves a loaded chunk and drops it with its entities; true when it was loaded. */
    public boolean unload(int x, int z) {
        class_2818 chunk = loaded.get(class_1923.method_8331(x, z));
        if (chunk == null) return false;
        save(chunk);
        serverWorld.unloadEntitiesIn(chunk.method_12004());
        loaded.remove(class_1923.method_8331(x, z));
        tickets.remove(chunk.method_12004().method_8324());
        return true;
    }

    /** Each tick: tickets count down; chunks away from players, the spawn and tickets are unloaded. */
    public void tick() {
        for (long k : new LongArrayList(tickets.keySet())) {
            int left = tickets.get(k) - 1;
            if (left <= 0) tickets.remove(k);
            else tickets.put(k, left);
        }
        for (long k : new LongArrayList(loaded.keySet())) {
            if (tickets.containsKey(k) || serverWorld.keepsLoaded(new class_1923(k))) continue;
            unload(class_1923.method_8325(k), class_1923.method_8332(k));
        }
        lighting.method_15516();
        pendingUpdates.clear();
    }

    public void saveAll() {
        for (class_2818 chunk : loaded.values()) save(chunk);
    }
}
