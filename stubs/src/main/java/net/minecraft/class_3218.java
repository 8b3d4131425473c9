package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft's ServerWorld (server/world/ServerWorld): a flat world (bedrock, stone, dirt; the
// surface at y 64) saved under its dimension's folder; it ticks its weather, entities, block entities and
// random ticks, and keeps what it sends out (particles, block events).
public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;
    private final Path saveDir;
    private final class_3215 chunkManager;
    private final class_26 persistentStateManager;
    private final Long2ObjectOpenHashMap<class_2499> pendingEntities = new Long2ObjectOpenHashMap<>();
    private final LongOpenHashSet entityLoadedChunks = new LongOpenHashSet();
    public final List<String> particles = new ArrayList<>();
    public final List<class_2338> blockEvents = new ArrayList<>();
    private final List<Object[]> fluidTicks = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_31 properties, Path saveDir) {
        super(key, properties, server.getRegistryManager(), false);
        this.server = server;
        this.saveDir = saveDir;
        this.chunkManager = new class_3215(this);
        this.persistentStateManager = new class_26(saveDir.resolve("data").toFile());
    }

    public Path getSaveDir() { return saveDir; }

    public MinecraftServer method_8503() { return server; } // getServer

    public class_1928 method_8450() { return server.method_3767(); } // getGameRules

    public class_3215 method_8398() { return chunkManager; } // getChunkManager

    public class_3215 method_14178() { return chunkManager; } // getChunkManager

    public class_26 method_17983() { return persistentStateManager; } // getPersistentStateManager

    public class_3767 method_19495() { // getRaidManager
        return persistentStateManager.method_17924(class_3767::fromNbt, class_3767::new, "raids");
    }

    public void method_29199(long timeOfDay) { properties.method_29034(timeOfDay); } // setTimeOfDay

    /** True once the entities saved with that chunk are back in the world (a tick after the chunk loads). */
    public boolean method_37116(long chunkPos) { return entityLoadedChunks.contains(chunkPos); } // isChunkLoaded

    public List<class_3222> method_18456() { // getPlayers
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_3222 p && !p.method_31481()) out.add(p);
        return out;
    }

    public class_1297 method_14190(UUID id) { // getEntity
        class_1297 e = entities.get(id);
        return e == null || e.method_31481() ? null : e;
    }

    public Iterable<class_1297> method_27909() { return allEntities(); } // iterateEntities

    public boolean method_8649(class_1297 entity) { // spawnEntity
        if (entity.method_31481() || method_14190(entity.method_5667()) != null) return false; // a removed one no longer holds its id
        addEntityInternal(entity);
        // The entity tracker: the client's player in range gets the spawn packet and the tracked values.
        class_310 client = class_310.method_1551();
        class_1297 viewer = clientPlayer(client);
        double range = entity.method_5864().maxTrackingRange * 16;
        if (viewer != null && viewer != entity && viewer.method_5858(entity) <= range * range)
            client.field_1687.onEntitySpawn((class_2604) entity.method_18002(), entity.field_6011);
        return true;
    }

    /** The player the client stand-in plays as, if it is in this world. */
    private class_1297 clientPlayer(class_310 client) {
        return client == null || client.field_1724 == null ? null : method_14190(client.field_1724.method_5667());
    }

    @Override
    public void addEntityInternal(class_1297 e) {
        super.addEntityInternal(e);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(e, this);
    }

    public void method_8427(class_2338 pos, class_2248 block, int type, int data) { blockEvents.add(pos.method_10062()); } // addSyncedBlockEvent

    public void method_39281(class_2338 pos, class_3611 fluid, int delay) { // scheduleFluidTick
        fluidTicks.add(new Object[]{pos.method_10062(), fluid, method_8510() + delay});
    }

    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // spawnParticles
        int sent = 0;
        for (class_3222 p : method_18456()) {
            if (p.method_19538().method_1025(new class_243(x, y, z)) > 32 * 32) continue;
            particles.add(class_7923.field_41180.method_10221(particle.method_10295()) + " x" + count + " @ " + class_2338.method_49637(x, y, z));
            sent++;
            class_310 client = class_310.method_1551();
            if (p != clientPlayer(client)) continue;
            // What the client makes of the particle packet: one particle moving by offset * speed, or count scattered by the offsets.
            java.util.Random r = java.util.concurrent.ThreadLocalRandom.current();
            if (count == 0) client.field_1713.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            for (int i = 0; i < count; i++)
                client.field_1713.addParticle(particle, x + r.nextGaussian() * dx, y + r.nextGaussian() * dy, z + r.nextGaussian() * dz,
                        r.nextGaussian() * speed, r.nextGaussian() * speed, r.nextGaussian() * speed);
        }
        return sent;
    }

    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) { chunkManager.method_14128(pos); }

    // Chunks and their entities

    class_2818 generate(class_1923 pos) {
        class_2818 chunk = new class_2818(this, pos);
        class_2680 bedrock = class_2246.field_9987.method_9564(), stone = class_2246.field_10340.method_9564(), dirt = class_2246.field_10566.method_9564();
        class_2826[] sections = chunk.method_12006();
        for (int y = -64; y < 64; y++) {
            class_2680 s = y == -64 ? bedrock : y < 63 ? stone : dirt;
            class_2826 sec = sections[chunk.method_31602(y)];
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) sec.method_12256(x, y & 15, z, s, false);
        }
        for (var e : chunk.method_12011())
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) e.getValue().method_12597(x, 63, z, dirt);
        return chunk;
    }

    void queueChunkEntities(class_1923 pos, class_2499 saved) { pendingEntities.put(pos.method_8324(), saved); }

    void onChunkLoaded(class_2818 chunk) {
        pendingEntities.putIfAbsent(chunk.method_12004().method_8324(), new class_2499());
        server.onChunkLoaded(this, chunk);
    }

    class_2499 saveEntitiesIn(class_1923 pos) {
        class_2499 list = new class_2499();
        for (class_1297 e : entities.values()) {
            if (e instanceof class_1657 || e.method_31481() || !new class_1923(e.method_24515()).equals(pos)) continue;
            class_2487 nbt = new class_2487();
            if (e.method_5786(nbt)) list.add(nbt);
        }
        return list;
    }

    void unloadEntitiesIn(class_1923 pos) {
        for (class_1297 e : allEntities())
            if (!(e instanceof class_1657) && new class_1923(e.method_24515()).equals(pos)) detachEntity(e);
        entityLoadedChunks.remove(pos.method_8324());
        pendingEntities.remove(pos.method_8324());
    }

    boolean keepsLoaded(class_1923 pos) {
        class_1923 spawn = new class_1923(method_43126());
        if (key == field_25179 && Math.abs(pos.field_9181 - spawn.field_9181) <= 1 && Math.abs(pos.field_9180 - spawn.field_9180) <= 1) return true;
        return !chunkManager.field_17254.method_17210(pos, false).isEmpty();
    }

    /** The weather as the game's cycle or /weather sets it: clear for clearTicks, or rain (with thunder) for rainTicks. */
    public void setWeather(int clearTicks, int rainTicks, boolean raining, boolean thundering) {
        properties.method_167(clearTicks);
        properties.method_164(rainTicks);
        properties.method_173(rainTicks);
        properties.method_157(raining);
        properties.method_147(thundering);
    }

    /** Lightning striking on its own in a storm: a bolt with no channeler at pos; false when the world turns it away. */
    public boolean strikeLightning(class_2338 pos) {
        class_1538 bolt = class_1299.field_6112.method_5883(this);
        bolt.method_24203(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        return method_8649(bolt);
    }

    /** A mob the game spawns on its own (spawn reason NATURAL) at pos; null when the world turns it away. */
    public class_1308 spawnNaturally(class_1299<?> type, class_2338 pos) {
        if (type == null || !(type.method_5883(this) instanceof class_1308 mob)) return null;
        mob.method_24203(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        mob.method_5943(this, new class_1266(1.0F), class_3730.field_16459, null, null);
        return method_8649(mob) ? mob : null;
    }

    /** A random tick of the block at pos, as the game gives one to a random block of each section. */
    public void randomTick(class_2338 pos) {
        class_2680 state = method_8320(pos);
        if (state.method_26229()) state.method_26199(this, pos, field_9229);
    }

    public void tick() {
        if (key == field_25179) properties.tick(field_9229);
        for (long k : pendingEntities.keySet().toLongArray()) {
            class_2499 list = pendingEntities.remove(k);
            for (int i = 0; i < list.size(); i++) {
                class_1297 e = class_1299.method_17842(list.method_10602(i), this, x -> x);
                if (e != null && !entities.containsKey(e.method_5667())) addEntityInternal(e);
            }
            entityLoadedChunks.add(k);
        }
        for (class_1297 e : allEntities()) if (!e.method_31481()) e.method_5773();
        class_310 client = class_310.method_1551();
        entities.values().removeIf(e -> {
            // The tracker's removal packet: the client drops its copy (by id); its own player stays.
            class_1297 copy = !e.method_31481() || client == null || client.field_1687 == null ? null : client.field_1687.method_8469(e.method_5628());
            if (copy != null && copy != client.field_1724) copy.method_5650(e.method_35049());
            return e.method_31481();
        });
        for (class_2818 chunk : new ArrayList<>(chunkManager.loaded.values())) chunk.tickBlockEntities();
        int speed = method_8450().method_8356(class_1928.RANDOM_TICK_SPEED);
        for (class_2818 chunk : new ArrayList<>(chunkManager.loaded.values())) {
            class_2826[] sections = chunk.method_12006();
            for (int i = 0; i < sections.length; i++) {
                if (sections[i].method_38292()) continue;
                for (int n = 0; n < speed; n++) {
                    class_2338 p = new class_2338(chunk.method_12004().field_9181 * 16 + field_9229.method_43048(16),
                            method_31607() + i * 16 + field_9229.method_43048(16), chunk.method_12004().field_9180 * 16 + field_9229.method_43048(16));
                    randomTick(p);
                }
            }
        }
        fluidTicks.removeIf(t -> (long) t[2] <= method_8510());
        method_19495().tick();
        chunkManager.tick();
    }

    public void save() {
        chunkManager.saveAll();
        persistentStateManager.method_125();
    }
}
