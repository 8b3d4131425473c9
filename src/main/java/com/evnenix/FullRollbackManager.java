/*
 * Saves a global snapshot of a running server and later reapplies it: the serialized
 * non-class_1657 entities of every level, the scoreboard, the bossbar data, the map files in the
 * world's data folder, and each online player's stat map. capture calls reset and then fills the
 * static fields, at most once per game time value. restore replays the parts in a fixed order,
 * with entities first and raid stopping last, while WorldRewindManager.isRewinding is true.
 * restoreEntities keeps entities that still match the snapshot or can be reloaded in place,
 * removes the rest, respawns the missing ones and records old-to-current UUID links that
 * getRespawnedByOldId exposes afterwards.
 */
package com.evnenix;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1508;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_26;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_273;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3002;
import net.minecraft.class_3004;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3469;
import net.minecraft.class_3532;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class FullRollbackManager {
    private FullRollbackManager() {}

    /**
     * Set only when a capture gets through every step. restore does nothing while it is false and
     * never clears it, so one snapshot can be restored repeatedly.
     */
    private static boolean hasSnapshot = false;

    /**
     * Each element is a compound holding a "dim" string with the level key and an "nbt" compound
     * with the saved entity; restoreEntities both indexes and respawns from these.
     */
    private static class_2499 entities = new class_2499();
    private static class_2487 scoreboard = null;
    private static class_2487 bossbars = null;
    private static final Map<String, byte[]> mapFiles = new HashMap<>();
    private static final Map<UUID, Map<Object, Integer>> statsSnapshot = new HashMap<>();
    /**
     * Filled by restoreEntities and cleared only at its start, not by reset. It maps a snapshot
     * UUID to the entity that now stands for it, whether that entity was kept or respawned under a
     * fresh UUID.
     */
    private static final Map<UUID, class_1297> respawnedByOldId = new HashMap<>();

    /**
     * The reflective handle is looked up on first use. statsFieldResolved stops the lookup from
     * running again, even when it found nothing.
     */
    private static Field statsField = null;
    private static boolean statsFieldResolved = false;
    private static long lastCaptureTick = Long.MIN_VALUE;

    private static int lastKept;
    private static int lastInPlace;
    public static void reset() {
        hasSnapshot = false;
        entities = new class_2499();
        scoreboard = null;
        bossbars = null;
        mapFiles.clear();
        statsSnapshot.clear();
    }

    public static void capture(MinecraftServer server) {
        if (server == null) return;
        long now = server.method_30002().method_8510();
        // Only one capture per game tick.
        if (now == lastCaptureTick) return;
        // Recorded before the steps run, so a capture that throws still blocks a second attempt in
        // the same tick, and the reset below has already discarded the earlier snapshot.
        lastCaptureTick = now;
        reset();
        try {
            captureEntities(server);
            captureScoreboard(server);
            captureBossbars(server);
            captureMaps(server);
            captureStats(server);
            // Errors caught inside the scoreboard, bossbar, map and stats steps leave those parts
            // null or empty but still reach this line and mark the snapshot as taken.
            hasSnapshot = true;
            RbdMain.LOGGER.info("[RBD][Full] Captured global snapshot: {} entities.", entities.size());
        } catch (Throwable t) {
            RbdMain.LOGGER.error("[RBD][Full] Capture failed: {}", t.toString());
        }
    }

    private static void captureEntities(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            String dim = level.method_27983().method_29177().toString();
            for (class_1297 e : level.method_27909()) {
                // class_1657 instances, entities failing method_5805 and those whose method_5662
                // returns false are left out. Each recorded entity is wrapped with its level id so
                // restoreEntities and parseDim can place it again.
                if (e instanceof class_1657) continue;
                if (!e.method_5805()) continue;
                class_2487 etag = new class_2487();
                if (!e.method_5662(etag)) continue;
                class_2487 wrap = new class_2487();
                wrap.method_10582("dim", dim);
                wrap.method_10566("nbt", etag);
                entities.add(wrap);
            }
        }
    }

    private static void captureScoreboard(MinecraftServer server) {
        try {
            class_2995 sb = server.method_3845();
            // On failure scoreboard stays null, and restoreScoreboard then returns without
            // touching the live scoreboard.
            scoreboard = new class_273(sb).method_75(new class_2487());
        } catch (Throwable t) {
            RbdMain.LOGGER.warn("[RBD][Full] Scoreboard capture failed: {}", t.toString());
        }
    }

    private static void captureBossbars(MinecraftServer server) {
        try {
            bossbars = server.method_3837().method_12974();
        } catch (Throwable t) {
            RbdMain.LOGGER.warn("[RBD][Full] Bossbar capture failed: {}", t.toString());
        }
    }

    private static void captureMaps(MinecraftServer server) {
        Path dataDir = dataDir(server);
        if (dataDir == null) return;
        // Depth 1 yields the folder itself plus its direct entries. The regular-file check drops
        // the folder, and subfolders are never entered.
        try (Stream<Path> stream = Files.walk(dataDir, 1)) {
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (!Files.isRegularFile(p)) continue;
                String fn = p.getFileName().toString();
                // Only map data files and the map id counter.
                if (!((fn.startsWith("map_") || fn.equals("idcounts.dat")) && fn.endsWith(".dat"))) continue;
                try {
                    // A file that cannot be read is silently left out, so restoreMaps leaves its
                    // current copy alone.
                    mapFiles.put(fn, Files.readAllBytes(p));
                } catch (Throwable ignored) {}
            }
        } catch (Throwable t) {
            RbdMain.LOGGER.warn("[RBD][Full] Map capture failed: {}", t.toString());
        }
    }

    private static void captureStats(MinecraftServer server) {
        for (class_3222 p : server.method_3760().method_14571()) {
            try {
                Map<Object, Integer> live = liveStatsMap(p);
                if (live != null) {
                    // The copy keeps later changes to the live map out of the snapshot. Players
                    // whose map cannot be reached are skipped and keep their current stats on
                    // restore.
                    statsSnapshot.put(p.method_5667(), new HashMap<>(live));
                }
            } catch (Throwable ignored) {}
        }
    }

    public static void restore(MinecraftServer server) {
        if (server == null || !hasSnapshot) return;
        // The flag stays set through every restore step and is cleared in finally, even when a
        // step throws.
        WorldRewindManager.isRewinding = true;
        try {
            // An exception escaping any step skips the steps after it; warnings logged inside a
            // step do not.
            restoreEntities(server);
            restoreScoreboard(server);
            restoreBossbars(server);
            restoreMaps(server);
            restoreStats(server);
            cancelRaids(server);
            RbdMain.LOGGER.info("[RBD][Full] Global state restored ({} of {} entities kept unchanged, {} put back in place).",
                    lastKept, entities.size(), lastInPlace);
        } catch (Throwable t) {
            RbdMain.LOGGER.error("[RBD][Full] Restore failed: {}", t.toString());
        } finally {
            WorldRewindManager.isRewinding = false;
        }
    }

    // Reloads the saved NBT into the existing entity instead of respawning it, when that is safe.
    private static boolean loadInPlace(class_3218 level, class_1297 e, class_2487 was) {
        // Refuses class_1657 and class_1508 instances, entities with method_5782 true or a saved
        // "Passengers" entry, a registry id that differs from the saved "id", and a "Pos" list
        // that does not hold three values. A false result sends the entity to removal and respawn.
        if (e instanceof class_1657) return false;
        if (e instanceof class_1508) return false;
        if (e.method_5782() || was.method_10545("Passengers")) return false;
        class_2960 type = class_1299.method_5890(e.method_5864());
        if (type == null || !type.toString().equals(was.method_10558("id"))) return false;
        class_2499 pos = was.method_10554("Pos", 6);
        if (pos.size() != 3) return false;
        // The target chunk must be loaded.
        if (level.method_14178().method_21730(class_3532.method_15357(pos.method_10611(0)) >> 4,
                class_3532.method_15357(pos.method_10611(2)) >> 4) == null) return false;
        // The chunk coordinates above come from flooring and then shifting right by 4: x = -17.5
        // floors to -18 and gives -2, and z = 31.9 gives 1. method_5651 then rewrites the entity
        // from the compound; any exception returns false, so the caller respawns the entity
        // instead.
        try {
            e.method_5651(was);
            // After the reload, a class_1308 loses its method_5980 target and its navigation is
            // stopped, and a class_1309 gets null passed to method_6015 and method_29505.
            if (e instanceof class_1308 mob) {
                mob.method_5980(null);
                mob.method_5942().method_6340();
            }
            if (e instanceof class_1309 living) {
                living.method_6015(null);
                living.method_29505(null);
            }
            return true;
        } catch (Exception ex) {
            RbdMain.LOGGER.debug("[RBD][Full] In-place restore of {} failed, respawning it: {}", type, ex.toString());
            return false;
        }
    }

    // True when position, motion or rotation differ from the saved NBT.
    private static boolean moved(class_1297 e, class_2487 was) {
        class_2499 pos = was.method_10554("Pos", 6);
        class_2499 mot = was.method_10554("Motion", 6);
        class_2499 rot = was.method_10554("Rotation", 5);
        // A malformed list gives false, which sends the caller on to the full compound comparison.
        if (pos.size() != 3 || mot.size() != 3 || rot.size() != 2) return false;
        class_243 m = e.method_18798();
        // The comparison is exact, so a Y drift of 0.0001 already counts as moved and goes
        // straight to loadInPlace.
        return pos.method_10611(0) != e.method_23317() || pos.method_10611(1) != e.method_23318()
                || pos.method_10611(2) != e.method_23321()
                || mot.method_10611(0) != m.field_1352 || mot.method_10611(1) != m.field_1351
                || mot.method_10611(2) != m.field_1350
                || rot.method_10604(0) != e.method_36454() || rot.method_10604(1) != e.method_36455();
    }

    /**
     * Runs in three passes. First it indexes the snapshot by level id and UUID. Then, per level,
     * it keeps matching root entities with their riders and removes every other non-class_1657
     * entity. Finally it respawns each snapshot entry that was not kept.
     */
    private static void restoreEntities(MinecraftServer server) {
        respawnedByOldId.clear();
        Map<String, Map<UUID, class_2487>> byId = new HashMap<>();
        for (int i = 0; i < entities.size(); i++) {
            class_2487 wrap = entities.method_10602(i);
            class_2487 nbt = wrap.method_10562("nbt");
            // Entries without a UUID are never indexed, so they can never be kept and are always
            // respawned.
            if (nbt.method_25928("UUID")) {
                byId.computeIfAbsent(wrap.method_10558("dim"), k -> new HashMap<>())
                        .put(nbt.method_25926("UUID"), nbt);
            }
        }
        Set<String> kept = new HashSet<>();
        int keptCount = 0;
        int inPlace = 0;
        for (class_3218 level : server.method_3738()) {
            String dimId = level.method_27983().method_29177().toString();
            Map<UUID, class_2487> here = byId.getOrDefault(dimId, Map.of());

            // Entities that are unchanged or could be reset in place survive, with their passengers.
            Set<class_1297> keep = Collections.newSetFromMap(new IdentityHashMap<>());
            for (class_1297 e : level.method_27909()) {
                // Only roots with a null method_5854 are matched. Riders survive through their
                // root's method_24204, and riders of a removed root are removed as well because
                // they never enter keep.
                if (e.method_5854() != null || !e.method_5805()) continue;
                if (e instanceof class_1657) continue;
                class_2487 was = here.get(e.method_5667());
                if (was == null) continue;
                boolean same = false;
                // The cheap field check runs first; the method_5662 serialization and equals
                // comparison happen only when nothing moved.
                if (!moved(e, was)) {
                    class_2487 now = new class_2487();
                    same = e.method_5662(now) && now.equals(was);
                }
                if (same || loadInPlace(level, e, was)) {
                    e.method_24204().forEach(keep::add);
                    // Kept riders are also mapped under their own current UUID, so
                    // getRespawnedByOldId finds them.
                    e.method_24204().forEach(p -> respawnedByOldId.put(p.method_5667(), p));
                    kept.add(dimId + "|" + e.method_5667());
                    if (same) keptCount++;
                    else inPlace++;
                }
            }

            // Removals are collected first and done after the scan, so the entity collection is
            // not changed while it is iterated.
            List<class_1297> toKill = new ArrayList<>();
            for (class_1297 e : level.method_27909()) {
                if (e instanceof class_1657) continue;
                if (keep.contains(e)) continue;
                toKill.add(e);
            }
            for (class_1297 e : toKill) {
                silentRemove(e);
            }
        }
        lastKept = keptCount;
        lastInPlace = inPlace;
        // Respawn everything from the snapshot that was not kept.
        for (int i = 0; i < entities.size(); i++) {
            class_2487 wrap = entities.method_10602(i);
            class_5321<class_1937> dim = parseDim(wrap.method_10558("dim"));
            class_3218 level = dim == null ? null : server.method_3847(dim);
            if (level == null) continue;
            try {
                class_2487 nbt = wrap.method_10562("nbt");
                UUID oldId = nbt.method_25928("UUID") ? nbt.method_25926("UUID") : null;
                if (oldId != null && kept.contains(wrap.method_10558("dim") + "|" + oldId)) continue;
                class_1297 e = class_1299.method_17842(nbt, level, loaded -> loaded);
                if (e == null) continue;
                // If the saved UUID is already taken in this level, the new entity gets a random
                // one. respawnedByOldId still files it under the old UUID, which is how callers
                // find it.
                if (level.method_14190(e.method_5667()) != null) {
                    e.method_5826(UUID.randomUUID());
                }
                // The passengers loaded with it are added along with it.
                e.method_24204().forEach(level::method_8649);
                // Only the root is recorded here; riders loaded with it are not entered under
                // their old UUIDs.
                if (oldId != null) respawnedByOldId.put(oldId, e);
            } catch (Throwable t) {
                RbdMain.LOGGER.warn("[RBD][Full] Could not respawn an entity: {}", t.toString());
            }
        }
    }

    public static class_1297 getRespawnedByOldId(UUID oldId) {
        return respawnedByOldId.get(oldId);
    }

    private static void restoreScoreboard(MinecraftServer server) {
        if (scoreboard == null) return;
        try {
            class_2995 sb = server.method_3845();
            // Every objective and team is removed first, iterating over copies so the removal does
            // not change the collection being walked. The saved compound is then read back through
            // class_273.
            for (class_266 o : new ArrayList<>(sb.method_1151())) sb.method_1194(o);
            for (class_268 t : new ArrayList<>(sb.method_1159())) sb.method_1191(t);
            new class_273(sb).method_32481(scoreboard);
        } catch (Throwable t) {
            RbdMain.LOGGER.warn("[RBD][Full] Scoreboard restore failed: {}", t.toString());
        }
    }

    private static void restoreBossbars(MinecraftServer server) {
        if (bossbars == null) return;
        try {
            class_3004 events = server.method_3837();
            // Each current entry has method_14094 called and is then removed, iterating over a
            // copy, before method_12972 loads the saved data.
            for (class_3002 e : new ArrayList<>(events.method_12969())) {
                e.method_14094();
                events.method_12973(e);
            }
            events.method_12972(bossbars);
        } catch (Throwable t) {
            RbdMain.LOGGER.warn("[RBD][Full] Bossbar restore failed: {}", t.toString());
        }
    }

    private static void restoreMaps(MinecraftServer server) {
        if (mapFiles.isEmpty()) return;
        Path dataDir = dataDir(server);
        if (dataDir == null) return;
        class_26 storage = server.method_30002().method_17983();
        for (Map.Entry<String, byte[]> e : mapFiles.entrySet()) {
            try {
                // Captured files overwrite the current ones; files created after the capture are
                // not deleted.
                Files.write(dataDir.resolve(e.getKey()), e.getValue());
                // The cache key is the file name without ".dat": "map_3.dat" becomes "map_3", and
                // "idcounts.dat" becomes "idcounts".
                String id = e.getKey().endsWith(".dat")
                        ? e.getKey().substring(0, e.getKey().length() - 4) : e.getKey();
                evictCache(storage, id);
            } catch (Throwable ignored) {}
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restoreStats(MinecraftServer server) {
        if (statsSnapshot.isEmpty()) return;
        for (class_3222 p : server.method_3760().method_14571()) {
            Map<Object, Integer> snap = statsSnapshot.get(p.method_5667());
            if (snap == null) continue;
            try {
                Map live = liveStatsMap(p);
                if (live == null) continue;
                // The live map is emptied and refilled in place, so the handler keeps the same map
                // object; method_14914 is then called on the handler.
                live.clear();
                live.putAll(snap);
                p.method_14248().method_14914();
            } catch (Throwable t) {
                RbdMain.LOGGER.warn("[RBD][Full] Stats restore failed for {}: {}",
                        p.method_7334().getName(), t.toString());
            }
        }
    }

    // Looks up the stat map of the player's stat handler by reflection, resolved once.
    @SuppressWarnings("unchecked")
    private static Map<Object, Integer> liveStatsMap(class_3222 p) throws Exception {
        // Tries a field named "stats", and otherwise the first declared field whose type is a Map.
        // If neither exists, statsField stays null and every call returns null.
        if (!statsFieldResolved) {
            statsFieldResolved = true;
            try {
                statsField = class_3469.class.getDeclaredField("stats");
                statsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                for (Field f : class_3469.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        statsField = f;
                        break;
                    }
                }
            }
        }
        if (statsField == null) return null;
        Object obj = statsField.get(p.method_14248());
        return obj instanceof Map ? (Map<Object, Integer>) obj : null;
    }

    /**
     * For each level, reads the "raidMap" field of the method_19495 result and calls a public
     * no-argument "stop" on each value, over a copy of the values. Any failure is ignored for that
     * raid or level.
     */
    private static void cancelRaids(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            try {
                Object raids = level.method_19495();
                Field f = raids.getClass().getDeclaredField("raidMap");
                f.setAccessible(true);
                Object map = f.get(raids);
                if (map instanceof Map<?, ?> rm) {
                    for (Object raid : new ArrayList<>(rm.values())) {
                        try {
                            raid.getClass().getMethod("stop").invoke(raid);
                        } catch (Throwable ignored) {}
                    }
                }
            } catch (Throwable ignored) {}
        }
    }

    private static Path dataDir(MinecraftServer server) {
        Path dir = server.method_27050(class_5218.field_24188).resolve("data");
        return Files.isDirectory(dir) ? dir : null;
    }

    private static class_5321<class_1937> parseDim(String s) {
        class_2960 loc = class_2960.method_12829(s);
        return loc == null ? null
                : class_5321.method_29179(class_7924.field_41223, loc);
    }

    // Drops a cached map entry so the rewritten file is read again.
    @SuppressWarnings("unchecked")
    private static void evictCache(class_26 storage, String id) {
        try {
            Field cacheField;
            try {
                cacheField = class_26.class.getDeclaredField("cache");
            } catch (NoSuchFieldException e) {
                cacheField = null;
                for (Field f : class_26.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        cacheField = f;
                        break;
                    }
                }
            }
            if (cacheField == null) return;
            cacheField.setAccessible(true);
            Object obj = cacheField.get(storage);
            if (obj instanceof Map<?, ?> rawMap) {
                ((Map<Object, Object>) rawMap).remove(id);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Every removal in restoreEntities goes through here with the single reason constant
     * field_27002.
     */
    private static void silentRemove(class_1297 entity) {
        entity.method_5650(class_1297.class_5529.field_27002);
    }
}
