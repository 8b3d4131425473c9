package com.evnenix;

import com.evnenix.compat.StorageSnapshotRegistry;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_161;
import net.minecraft.class_1657;
import net.minecraft.class_167;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4076;
import net.minecraft.class_5268;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * One rollback point for a player. It is built from a live player, written with serializeNBT, read
 * back with deserializeNBT and applied with restoreState.
 */
public class CheckpointData {
    // True only while the player's own NBT is being saved for a snapshot.
    public static boolean isCreatingSnapshot = false;

    // Full player save (equipment, etc)
    public class_2487 playerSnapshot;

    // Positions
    public double x, y, z;
    public float yRot, xRot;

    // World and time
    public class_5321<class_1937> dimension;
    public long worldTime;

    // Weather, read from the Overworld
    public boolean weatherRaining;
    public int weatherRainTime;
    public boolean weatherThundering;
    public int weatherThunderTime;
    public int weatherClearTime;
    /**
     * Stays false for empty-constructed instances and for tags without "wRainTime". The player
     * constructor always sets it to true.
     */
    public boolean hasWeather = false;

    // Respawn point
    public class_2338 spawnPos;
    public class_5321<class_1937> spawnDimension;
    public boolean forcedSpawn;

    // List of entities captured within configurable radius cube
    public class_2499 entitiesSnapshot;

    /** Chunks within the entity radius that were loaded and ticking at capture. Restore
     *  only discards live entities that stand in these chunks. */
    public long[] seenChunks = new long[0];

    // Full Rollback flag + id of the vehicle the player was riding
    public boolean fullMode = false;
    /**
     * Null when the player was not riding at capture. Restore then reseats nothing.
     */
    public UUID vehicleId = null;

    // Advancements snapshot
    // Format: { "namespace:path": ListTag of completed criterion key Strings }
    public class_2487 advancementsSnapshot;

    // Modded storages snapshots
    public class_2487 modStorages;

    /** Original UUIDs of the entities already respawned in the current rewind batch.
     *  Several {@link #restoreState} calls can run in one batch; a later call skips
     *  entities whose original id was already respawned by an earlier one. */
    private static final Set<UUID> batchRespawnedIds = new HashSet<>();

    /**
     * Read-only view. Only beginRewindBatch clears the set. The set is static and unsynchronized,
     * so it is shared by every instance.
     */
    public static Set<UUID> respawnedThisBatch() {
        return Collections.unmodifiableSet(batchRespawnedIds);
    }

    /**
     * Call this before the first restoreState of a batch. Otherwise ids from the previous batch
     * still count as respawned, and those entities are skipped.
     */
    public static void beginRewindBatch() {
        batchRespawnedIds.clear();
    }

    /**
     * Empty constructor for external/advanced use cases.
     * Fields must be populated manually before use.
     */
    public CheckpointData() {}

    public CheckpointData(class_3222 player) {
        // Full player snapshot, with isCreatingSnapshot raised while saving.
        isCreatingSnapshot = true;
        // The finally block lowers the flag even if the save throws, so later ordinary saves are
        // never treated as snapshot saves.
        try {
            playerSnapshot = new class_2487();
            player.method_5647(playerSnapshot);
        } finally {
            isCreatingSnapshot = false;
        }

        x = player.method_23317(); y = player.method_23318(); z = player.method_23321();
        yRot = player.method_36454(); xRot = player.method_36455();
        dimension = player.method_37908().method_27983();
        worldTime = player.method_37908().method_8532();

        // Weather in Overworld
        class_3218 overworld = player.field_13995.method_30002();
        class_5268 weatherInfo = (class_5268) overworld.method_8401();
        this.weatherRaining = weatherInfo.method_156();
        this.weatherRainTime = weatherInfo.method_190();
        this.weatherThundering = weatherInfo.method_203();
        this.weatherThunderTime = weatherInfo.method_145();
        this.weatherClearTime = weatherInfo.method_155();
        this.hasWeather = true;

        // Respawn point
        this.spawnPos = player.method_26280();
        this.spawnDimension = player.method_26281();
        this.forcedSpawn = player.method_26282();

        if (player.method_5765() && player.method_5854() != null) {
            this.vehicleId = player.method_5854().method_5667();
        }

        // The rule is read once at capture and stored. Restore follows the stored value, not the
        // rule's current value.
        this.fullMode = player.method_37908().method_8450().method_8355(ModGameRules.RBD_FULL_ROLLBACK);

        // Capture living non-player entities inside the entityRadius cube.
        // In full rollback mode no entities are captured.
        entitiesSnapshot = new class_2499();
        // In full mode both entitiesSnapshot and seenChunks stay empty.
        if (!this.fullMode) {
            int radius = RbdConfig.checkpointEntityRadius();
            class_238 box = new class_238(
                    x - radius, y - radius, z - radius,
                    x + radius, y + radius, z + radius);
            // Chunks are chosen from x and z only, since a chunk spans the full height.
            this.seenChunks = loadedChunksIn(player.method_37908(), x, z, radius);
            // Passing the player excludes it. The filter also drops every other player and any
            // entity that is not alive.
            List<class_1297> nearby = player.method_37908().method_8333(
                    player, box,
                    e -> !(e instanceof class_1657) && e.method_5805());
            for (class_1297 e : nearby) {
                // Goes through the per-tick cache, so checkpoints captured in the same tick share
                // one save of each entity.
                class_2487 eTag = sharedSave(e, player.field_13995.method_3780());
                // An entity whose save reports false is left out of the snapshot.
                if (eTag != null) entitiesSnapshot.add(eTag);
            }
        }

        // Advancements snapshot
        advancementsSnapshot = new class_2487();
        if (player.method_5682() != null) {
            for (class_161 adv : player.method_5682().method_3851().method_12893()) {
                class_167 progress = player.method_14236().method_12882(adv);
                class_2499 completed = new class_2499();
                for (String criterion : progress.method_734()) {
                    completed.add(class_2519.method_23256(criterion));
                }
                // Advancements with no completed criterion are not stored. At restore a missing
                // key means an empty desired set, so the result is the same.
                if (!completed.isEmpty()) {
                    advancementsSnapshot.method_10566(adv.method_688().toString(), completed);
                }
            }
        }

        // Storage snapshots of other mods
        modStorages = StorageSnapshotRegistry.captureAll(player);
    }

    // Per-server-tick cache for entity saves. If the same entity is captured more than once
    // within one tick, later callers get a copy of the already saved tag instead of saving
    // it again. The cache is cleared whenever the tick changes.
    private static int sharedTick = Integer.MIN_VALUE;
    /**
     * Static and unsynchronized, so captures are assumed to run on one thread. Entries live until
     * a call arrives with a different tick.
     */
    private static final Map<UUID, class_2487> SHARED = new HashMap<>();

    private static class_2487 sharedSave(class_1297 e, int tick) {
        if (tick != sharedTick) {
            sharedTick = tick;
            SHARED.clear();
        }
        class_2487 cached = SHARED.get(e.method_5667());
        // Later callers get a copy, so editing their tag leaves the cached one alone.
        if (cached != null) return cached.method_10553();

        class_2487 eTag = new class_2487();
        // Nothing is cached on failure, so a later call in the same tick tries the save again.
        if (!e.method_5662(eTag)) return null;
        SHARED.put(e.method_5667(), eTag);
        return eTag;
    }

    public class_2487 serializeNBT() {
        class_2487 tag = new class_2487();
        tag.method_10566("snapshot", playerSnapshot);
        tag.method_10549("x", x); tag.method_10549("y", y); tag.method_10549("z", z);
        tag.method_10548("yRot", yRot); tag.method_10548("xRot", xRot);
        tag.method_10582("dim", dimension.method_29177().toString());
        tag.method_10544("time", worldTime);
        tag.method_10556("wRain", weatherRaining);
        tag.method_10569("wRainTime", weatherRainTime);
        tag.method_10556("wThunder", weatherThundering);
        tag.method_10569("wThunderTime", weatherThunderTime);
        tag.method_10569("wClearTime", weatherClearTime);
        tag.method_10566("entities", entitiesSnapshot);
        tag.method_10564("seenChunks", seenChunks);
        tag.method_10556("fullMode", fullMode);
        // Written only when present. Deserialize checks for the same key.
        if (vehicleId != null) tag.method_25927("vehicleId", vehicleId);
        tag.method_10566("advancements2", advancementsSnapshot);
        // A null or empty storages tag is left out. Deserialize turns a missing key into an empty
        // compound.
        if (modStorages != null && !modStorages.method_33133()) {
            tag.method_10566("modStorages", modStorages);
        }
        // spawnDim and forcedSpawn are written only together with spawnPos. spawnDimension must be
        // non-null whenever spawnPos is set.
        if (spawnPos != null) {
            tag.method_10544("spawnPos", spawnPos.method_10063());
            tag.method_10582("spawnDim", spawnDimension.method_29177().toString());
            tag.method_10556("forcedSpawn", forcedSpawn);
        }
        return tag;
    }

    public static CheckpointData deserializeNBT(class_2487 tag) {
        CheckpointData data = new CheckpointData();
        data.playerSnapshot = tag.method_10562("snapshot");
        data.x = tag.method_10574("x"); data.y = tag.method_10574("y"); data.z = tag.method_10574("z");
        data.yRot = tag.method_10583("yRot"); data.xRot = tag.method_10583("xRot");
        class_2960 dimLoc = class_2960.method_12829(tag.method_10558("dim"));
        // An unparsable id falls back to class_1937.field_25179 instead of failing the load.
        data.dimension = dimLoc != null ? class_5321.method_29179(class_7924.field_41223, dimLoc) : class_1937.field_25179;
        data.worldTime = tag.method_10537("time");
        // The presence of "wRainTime" decides whether weather was stored. The other weather keys
        // are read only in that case.
        data.hasWeather = tag.method_10545("wRainTime");
        if (data.hasWeather) {
            data.weatherRaining = tag.method_10577("wRain");
            data.weatherRainTime = tag.method_10550("wRainTime");
            data.weatherThundering = tag.method_10577("wThunder");
            data.weatherThunderTime = tag.method_10550("wThunderTime");
            data.weatherClearTime = tag.method_10550("wClearTime");
        }
        // 10 is the compound tag type. A stored list of any other type reads back as empty.
        data.entitiesSnapshot = tag.method_10554("entities", 10);
        // Saves without a chunk list read back as empty, which makes every entity count as visible.
        data.seenChunks = tag.method_10565("seenChunks");
        data.fullMode = tag.method_10577("fullMode");
        if (tag.method_25928("vehicleId")) data.vehicleId = tag.method_25926("vehicleId");

        data.advancementsSnapshot = tag.method_10545("advancements2") ? tag.method_10562("advancements2") : new class_2487();
        data.modStorages = tag.method_10545("modStorages") ? tag.method_10562("modStorages") : new class_2487();

        if (tag.method_10545("spawnPos")) {
            // Unpacks the long written by method_10063 in serializeNBT.
            data.spawnPos = class_2338.method_10092(tag.method_10537("spawnPos"));
            class_2960 spawnDimLoc = class_2960.method_12829(tag.method_10558("spawnDim"));
            data.spawnDimension = spawnDimLoc != null ? class_5321.method_29179(class_7924.field_41223, spawnDimLoc) : class_1937.field_25179;
            data.forcedSpawn = tag.method_10577("forcedSpawn");
        }
        return data;
    }

    // Called on rollback: restores entities, vehicle, respawn point, advancements and mod storages
    public void restoreState(class_3218 level, class_3222 player) {
        // Vehicle the player is put back on after the entities are restored.
        class_1297 vehicleToReseat = null;

        // Discarding runs before respawning, so the freshly spawned entities in the same box are
        // not removed.
        if (!this.fullMode) {
            // Discard the live non-player entities in the cube, but only those standing
            // in chunks that were seen at capture.
            int radius = RbdConfig.checkpointEntityRadius();
            class_238 box = new class_238(
                    x - radius, y - radius, z - radius,
                    x + radius, y + radius, z + radius);
            // Unlike capture, there is no alive filter here, so dying entities in the box are
            // discarded too. Players never are.
            List<class_1297> toDiscard = level.method_8333(
                    (class_1297) null, box, entity -> !(entity instanceof class_1657));
            for (class_1297 e : toDiscard) {
                // Entities in chunks that were not loaded and ticking at capture are kept, since
                // the snapshot holds nothing for them. Entities an earlier restore of this batch
                // respawned are kept too, since the loop below does not spawn them again.
                if (wasVisible(this.seenChunks, e) && !batchRespawnedIds.contains(e.method_5667())) silentRemove(e);
            }

            // Respawn. An entity whose original id was already respawned earlier in this
            // batch is not spawned again; if it is the saved vehicle, the live one is
            // used for reseating instead.
            for (int i = 0; i < entitiesSnapshot.size(); i++) {
                class_2487 entityTag = entitiesSnapshot.method_10602(i);
                // A tag without a UUID is always spawned and is never recorded in the batch set.
                UUID oldId = entityTag.method_25928("UUID") ? entityTag.method_25926("UUID") : null;
                boolean spawnedIdInBatch = oldId != null && batchRespawnedIds.contains(oldId);

                if (spawnedIdInBatch) {
                    if (vehicleId != null && vehicleId.equals(oldId)) {
                        class_1297 existing = level.method_14190(oldId);
                        if (existing != null && !(existing instanceof class_1657)) {
                            vehicleToReseat = existing;
                        }
                    }
                    continue;
                }

                // Fresh id for this batch: remove any non-player entity still holding
                // the id, then spawn.
                if (oldId != null) {
                    class_1297 stale = level.method_14190(oldId);
                    // Removing the holder first usually lets the respawned entity keep its
                    // original id.
                    if (stale != null && !(stale instanceof class_1657)) silentRemove(stale);
                }
                class_1297 e = class_1299.method_17842(entityTag, level,
                        loaded -> loaded);
                if (e != null) {
                    // If the id is still taken, give the new entity a random one to avoid duplicates.
                    if (level.method_14190(e.method_5667()) != null) {
                        e.method_5826(UUID.randomUUID());
                    }
                    level.method_8649(e);
                    // The passengers loaded with it are added too, and later restores of this
                    // batch keep them like the entity itself.
                    e.method_24204().skip(1).forEach(p -> { level.method_8649(p); batchRespawnedIds.add(p.method_5667()); });
                    // The original id is recorded even when a random id was assigned, so later
                    // restores in this batch still skip it.
                    if (oldId != null) batchRespawnedIds.add(oldId);
                    if (vehicleId != null && vehicleId.equals(oldId)) vehicleToReseat = e;
                }
            }
        } else {
            // Full rollback mode: the vehicle is looked up among the entities
            // respawned by FullRollbackManager.
            if (this.vehicleId != null) {
                vehicleToReseat = FullRollbackManager.getRespawnedByOldId(this.vehicleId);
            }
        }

        // Remount the vehicle if it is alive and not a player.
        if (vehicleToReseat != null
                && vehicleToReseat.method_5805()
                && !(vehicleToReseat instanceof class_1657)) {
            // Dismount first, so the player leaves any current vehicle before mounting the
            // restored one.
            player.method_5848();
            player.method_5873(vehicleToReseat, true);
        }

        // Respawn point
        if (spawnPos != null) {
            player.method_26284(spawnDimension, spawnPos, 0.0f, forcedSpawn, false);
        } else {
            // With no stored point, the respawn position is cleared to null.
            player.method_26284(class_1937.field_25179, null, 0.0f, false, false);
        }

        // Reset Advancements
        if (player.method_5682() != null) {
            for (class_161 adv : player.method_5682().method_3851().method_12893()) {
                class_167 currentProgress = player.method_14236().method_12882(adv);

                Set<String> desiredCompleted = new HashSet<>();
                if (advancementsSnapshot.method_10545(adv.method_688().toString())) {
                    class_2499 list = advancementsSnapshot.method_10554(adv.method_688().toString(), 8); // 8 = StringTag
                    for (int i = 0; i < list.size(); i++) {
                        desiredCompleted.add(list.method_10608(i));
                    }
                }

                // Only revoke the criteria that this snapshot says weren't done yet
                List<String> currentlyCompleted = new ArrayList<>();
                // Copied first because revoking changes the progress being iterated.
                currentProgress.method_734().forEach(currentlyCompleted::add);

                // Criteria are only revoked. One completed in the snapshot but not now is not
                // granted back here.
                for (String criterion : currentlyCompleted) {
                    if (!desiredCompleted.contains(criterion)) {
                        player.method_14236().method_12883(adv, criterion);
                    }
                }
            }
        }

        // Restore the storages of other mods
        StorageSnapshotRegistry.restoreAll(player, modStorages);
    }

    /**
     * Chunk keys in the square of the given radius around (x, z) that are present in the
     * level's chunk source and, on a server level, are also ticking.
     */
    private static long[] loadedChunksIn(class_1937 level, double x, double z, int radius) {
        // Block coordinates are converted to chunk coordinates. For example, x = 100.5 with radius
        // 32 spans blocks 68 to 132, which gives chunks 4 to 8.
        int cMinX = class_4076.method_18675((int) Math.floor(x - radius));
        int cMaxX = class_4076.method_18675((int) Math.floor(x + radius));
        int cMinZ = class_4076.method_18675((int) Math.floor(z - radius));
        int cMaxZ = class_4076.method_18675((int) Math.floor(z + radius));
        LongArrayList out = new LongArrayList();
        for (int cx = cMinX; cx <= cMaxX; cx++) {
            for (int cz = cMinZ; cz <= cMaxZ; cz++) {
                // Chunks absent from the chunk source are skipped.
                if (!level.method_8398().method_12123(cx, cz)) continue;
                // On a server level the chunk must also be ticking.
                if (level instanceof class_3218 sl
                        && !sl.method_37116(class_1923.method_8331(cx, cz))) {
                    continue;
                }
                out.add(class_1923.method_8331(cx, cz));
            }
        }
        return out.toLongArray();
    }

    /**
     * True when the entity is inside a chunk the player had loaded at this checkpoint's
     * capture. Snapshots with no chunk list count every entity as visible.
     */
    private static boolean wasVisible(long[] seenChunks, class_1297 entity) {
        // An empty list counts every entity as visible. This covers old saves and captures where
        // no chunk qualified.
        if (seenChunks == null || seenChunks.length == 0) return true;
        // Compared as packed chunk keys, the same packing that loadedChunksIn uses.
        long at = entity.method_31476().method_8324();
        for (long c : seenChunks) {
            if (c == at) return true;
        }
        return false;
    }

    /**
     * Removes the entity from the level without a death, with the changed-dimension removal reason.
     */
    private static void silentRemove(class_1297 entity) {
        entity.method_5650(class_1297.class_5529.field_27002);
    }
}
