package com.evnenix;

import com.evnenix.compat.CreateKinetics;
import com.evnenix.util.ClaimProtectionCheck;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2742;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5714;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class WorldRewindManager {

    private static final Map<class_5321<class_1937>, Long2ObjectOpenHashMap<class_2680>> blockChanges = new HashMap<>();
    private static final Map<class_5321<class_1937>, Long2ObjectOpenHashMap<class_2487>> blockEntityChanges = new HashMap<>();
    // TRUE during a rollback: block changes generated *by* the rollback itself aren't recorded.
    public static boolean isRewinding = false;

    // Block EVENTS (not state changes) recorded so the client view can be rebuilt on rollback.
    // Cleared on every rollback/checkpoint and capped to bound memory use.
    private static final Map<class_5321<class_1937>, LongOpenHashSet> blockEvents = new HashMap<>();
    private static final int MAX_BLOCK_EVENTS = 20_000;
    private static int totalBlockEvents = 0;
    private static final int MAX_BLOCK_CHANGES = 600_000;

    /**
     * Record a block EVENT (rebuilt on rollback, not restored by state). Silently skips the record
     * once the cap is reached rather than grow the set without bound.
     */
    public static void recordBlockEvent(class_1937 level, class_2338 pos) {
        if (isRewinding || level == null || level.method_8608()) return;
        // The cap is checked before the set lookup, so once it is full even a repeated position
        // returns early. The counter is shared by all dimensions.
        if (totalBlockEvents >= MAX_BLOCK_EVENTS) return;
        class_5321<class_1937> dim = level.method_27983();
        if (blockEvents.computeIfAbsent(dim, k -> new LongOpenHashSet()).add(pos.method_10063())) {
            totalBlockEvents++;
        }
    }

    // Records the ORIGINAL state of a block the first time it changes after the last checkpoint.
    public static void recordChange(class_1937 level, class_2338 pos, class_2680 oldState) {
        if (isRewinding || level == null || level.method_8608()) return;

        // Hard cap: after this many blocks, stop RECORDING. We log once (not per block) and only
        // until the next checkpoint, which resets the journal.
        if (totalBlockChanges >= MAX_BLOCK_CHANGES) {
            if (!capWarned) {
                capWarned = true;
                RbdMain.LOGGER.warn("[RBD] Reached the limit of {} tracked blocks. Subsequent changes will NOT be revertible until the next checkpoint.", MAX_BLOCK_CHANGES);
            }
            return;
        }

        class_5321<class_1937> dim = level.method_27983();
        // Long2Object = packed position key + reference to the (shared) state instance.
        Long2ObjectOpenHashMap<class_2680> dimMap = blockChanges.computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>());

        // FIRST VALUE WINS: if we already captured this position during this recording,
        // later changes don't overwrite the original state.
        long key = pos.method_10063();
        // Only the first state seen for a position is kept, and only a new position raises
        // totalBlockChanges. A position changed ten times still counts as one.
        if (!dimMap.containsKey(key)) {
            dimMap.put(key, oldState);
            totalBlockChanges++;
        }
    }

    // Journal size counters and one-shot cap warnings, reset together with the journal.
    private static int totalBlockChanges = 0;
    private static boolean capWarned = false;

    /**
     * This cap is separate from MAX_BLOCK_CHANGES. Machines and blocks fill their own budgets.
     */
    private static final int MAX_TICKING_BLOCK_ENTITIES = 60_000;
    private static int totalTickingSnapshots = 0;
    private static boolean tickingCapWarned = false;

    /**
     * The generator is unseeded, so pinned loot seeds differ between server runs.
     */
    private static final Random LOOT_SEED_RANDOM = new Random();

    // Block entities whose serialization failed: not retried until the journal is reset.
    private static final Map<class_5321<class_1937>, LongOpenHashSet> failedBlockEntities = new HashMap<>();
    /**
     * Shared read-only default for getOrDefault. Nothing may ever be added to it, or the entry
     * would count as failed in every dimension.
     */
    private static final LongOpenHashSet EMPTY_LONGS = new LongOpenHashSet();

    /**
     * RewindAftermath and isRewinding are not touched here. Callers that need them cleared do so
     * themselves.
     */
    public static void reset() {
        // Clears the whole journal, the serialization-failure memory and the caps.
        failedBlockEntities.clear();
        blockChanges.clear();
        blockEntityChanges.clear();
        blockEvents.clear();
        totalBlockEvents = 0;
        totalBlockChanges = 0;
        // Re-arm the cap warnings so they fire again once the journal fills up anew.
        capWarned = false;
        totalTickingSnapshots = 0;
        tickingCapWarned = false;
    }

    /**
     * Snapshots taken through this method don't count against any cap. Only
     * recordTickingBlockEntity counts its snapshots.
     */
    public static void recordBlockEntityChange(class_2586 be) {
        if (isRewinding || be == null) return;
        class_1937 level = be.method_10997();
        if (level == null || level.method_8608()) return;

        // Block types whose block entities are never snapshotted.
        class_2248 block = be.method_11010().method_26204();
        if (block == class_2246.field_37571
                || block == class_2246.field_28108
                || block == class_2246.field_43231
                || block == class_2246.field_37570) {
            return;
        }

        class_5321<class_1937> dim = level.method_27983();
        Long2ObjectOpenHashMap<class_2487> dimMap = blockEntityChanges.computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>());

        // FIRST WINS: if we already snapshot this BE during this recording,
        // we skip it without serializing.
        long key = be.method_11016().method_10063();
        // The duplicate check comes before serialization, so a block entity is serialized at most
        // once per recording.
        if (dimMap.containsKey(key)) {
            return;
        }

        // Fail memory: if this BE already failed serializing during this recording,
        // we don't retry.
        if (failedBlockEntities.getOrDefault(dim, EMPTY_LONGS).contains(key)) {
            return;
        }

        try {
            class_2487 nbt = be.method_38242();
            // Pin the loot roll so the snapshot replays the same loot on every rewind.
            pinLootTableSeed(nbt);
            dimMap.put(key, nbt);
        } catch (Exception e) {
            // Remember the failure so this BE isn't serialized again until the next reset.
            failedBlockEntities.computeIfAbsent(dim, k -> new LongOpenHashSet()).add(key);
            RbdMain.LOGGER.warn("[RBD] Could not serialize BlockEntity at {}: {}", be.method_11016(), e.getMessage());
        }
    }

    public static void rewind(class_1937 level) {
        MinecraftServer server = level.method_8503();
        // Flush any pending aftermath work before the rollback starts.
        if (server != null) RewindAftermath.flush(server);
        // Must be set before any block is written. Otherwise every restore would be journaled
        // again as a new change by recordChange and recordBlockEntityChange.
        isRewinding = true;

        boolean fast = RbdConfig.fastRewind();
        long startNanos = System.nanoTime();
        int restoredBlocks = 0;
        int failedBlocks = 0;
        int restoredBEs = 0;
        int skippedBEs = 0;
        int deferred = 0;

        try {
            // UNLOADED CHUNKS: the journal entries living in chunks that aren't loaded now are
            // handed to RewindAftermath, which restores them when their chunk loads.
            if (server != null) {
                // The key sets are merged because a dimension may hold only block entity entries.
                // In that case the matching get() below passes null for the other map.
                Set<class_5321<class_1937>> dims = new HashSet<>(blockChanges.keySet());
                dims.addAll(blockEntityChanges.keySet());
                for (class_5321<class_1937> dim : dims) {
                    class_3218 dimLevel = server.method_3847(dim);
                    if (dimLevel == null) continue;
                    deferred += RewindAftermath.takeUnloaded(dimLevel, blockChanges.get(dim), blockEntityChanges.get(dim));
                }
            }

            for (var dimEntry : blockChanges.entrySet()) {
                class_3218 dimLevel = server == null ? null : server.method_3847(dimEntry.getKey());
                if (dimLevel == null) continue;

                // The partner pass runs after FastRewind has written the whole dimension, so a
                // partner is compared against the restored world and not a half-applied one.
                if (fast) {
                    var result = FastRewind.apply(dimLevel, dimEntry.getValue());
                    restoredBlocks += result.blocks();
                    // Put back the other half of double blocks (double plants/doors and beds).
                    for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                        class_2680 st = entry.getValue();
                        if (st.method_28498(class_2741.field_12533) || st.method_28498(class_2741.field_12483)) {
                            try {
                                restoreDoubleBlockPartner(dimLevel, class_2338.method_10092(entry.getLongKey()), st);
                            } catch (Exception ignored) {
                                // Best effort: a failing partner doesn't abort the rewind.
                            }
                        }
                    }
                } else {
                // Each block has its own try, so one refused position is logged and counted in
                // failedBlocks while the rest of the dimension is still restored.
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    class_2338 pos = class_2338.method_10092(entry.getLongKey());
                    try {
                        // Restore the block. Flags 82 notify listeners without neighbour updates.
                        dimLevel.method_8652(pos, entry.getValue(), 82);

                        // Make the other half of a double block match its restored half.
                        restoreDoubleBlockPartner(dimLevel, pos, entry.getValue());

                        // Checks whether a claim/protection mod refused the change.
                        ClaimProtectionCheck.verifyBlockRestored(dimLevel, pos, entry.getValue());
                        RewindAftermath.restored(dimEntry.getKey(), entry.getLongKey());

                        // Neighbour/observer updates are handled separately by RewindAftermath.
                        RewindAftermath.signal(dimEntry.getKey(), entry.getLongKey());

                        restoredBlocks++;
                    } catch (Exception e) {
                        RbdMain.LOGGER.warn("[RBD] Could not restore block at {}: {}", pos, e.getMessage());
                        failedBlocks++;
                    }
                }
                }
            }

            // Restore block entities after the blocks, so they load against the restored states.
            int unchangedBEs = 0;
            for (var dimEntry : blockEntityChanges.entrySet()) {
                class_3218 dimLevel = server == null ? null : server.method_3847(dimEntry.getKey());
                if (dimLevel == null) continue;

                // Unchanged entries are collected and removed from the map AFTER the loop:
                // it's not legal to remove keys while the entry set's iterator is open.
                LongArrayList unchanged = new LongArrayList();
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    switch (restoreBlockEntity(dimLevel, class_2338.method_10092(entry.getLongKey()), entry.getValue())) {
                        case RESTORED -> restoredBEs++;
                        case UNCHANGED -> unchanged.add(entry.getLongKey());
                        case FAILED -> skippedBEs++;
                        case ABSENT -> {} // no block entity there: nothing to restore
                    }
                }
                // Unchanged entries are dropped from the journal here, so the resync pass, the
                // kinetic rebuild and the disk save below never see them.
                for (long key : unchanged) dimEntry.getValue().remove(key);
                unchangedBEs += unchanged.size();
            }

            // Rebuild the client-side block entity of every restored block that has one.
            for (var dimEntry : blockChanges.entrySet()) {
                class_3218 dimLevel = server == null ? null : server.method_3847(dimEntry.getKey());
                if (dimLevel == null) continue;
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    class_2680 state = entry.getValue();
                    if (!state.method_31709()) continue;
                    class_2338 pos = class_2338.method_10092(entry.getLongKey());
                    try {
                        rebuildClientBlockEntity(dimLevel, pos, state);
                    } catch (Exception ex) {
                        RbdMain.LOGGER.warn("[RBD] Could not rebuild the client block entity at {}: {}", pos,
                                ex.getMessage());
                    }
                }
            }

            // Resync block entities whose block itself wasn't restored.
            for (var beDim : blockEntityChanges.entrySet()) {
                class_3218 beLevel = server == null ? null : server.method_3847(beDim.getKey());
                if (beLevel == null) continue;
                var sameDimBlocks = blockChanges.get(beDim.getKey());
                for (long key : beDim.getValue().keySet()) {
                    if (sameDimBlocks != null && sameDimBlocks.containsKey(key)) continue;
                    class_2338 bePos = class_2338.method_10092(key);
                    try {
                        class_2680 beState = beLevel.method_8320(bePos);
                        beLevel.method_8413(bePos, beState, beState, 3);
                        RewindAftermath.signal(beDim.getKey(), key);
                    } catch (Exception e) {
                        RbdMain.LOGGER.warn("[RBD] Could not resync block entity at {}: {}", bePos, e.getMessage());
                    }
                }
            }

            // Rebuild Create's kinetic networks for the restored positions.
            int kinetic = CreateKinetics.rebuild(server, blockChanges, blockEntityChanges);
            // The kinetic rebuild receives the journal after unchanged block entities were removed
            // above.
            if (kinetic > 0) {
                RbdMain.LOGGER.info("[RBD] Create: rebuilt the kinetic networks of {} block entities.", kinetic);
            }

            // Block events: rebuild the client view at positions not already handled above.
            for (var evDim : blockEvents.entrySet()) {
                class_3218 evLevel = server == null ? null : server.method_3847(evDim.getKey());
                if (evLevel == null) continue;
                var doneAbove = blockChanges.get(evDim.getKey());
                for (long key : evDim.getValue()) {
                    if (doneAbove != null && doneAbove.containsKey(key)) continue;
                    class_2338 evPos = class_2338.method_10092(key);
                    if (!RewindAftermath.loaded(evLevel, evPos)) continue;
                    try {
                        rebuildClientBlockEntity(evLevel, evPos, evLevel.method_8320(evPos));
                    } catch (Exception ex) {
                        RbdMain.LOGGER.warn("[RBD] Could not rebuild client block entity at {}: {}", evPos,
                                ex.getMessage());
                    }
                }
            }

            // Remove contraption entities that overlap restored blocks.
            boolean removeOrphans = RbdConfig.removeOrphanContraptions();
            // This reads blockChanges, so it has to run before the finally block resets the
            // journal.
            int orphans = removeOrphans ? removeOrphanedContraptions(server) : 0;
            if (orphans > 0) {
                RbdMain.LOGGER.info("[RBD] Removed {} orphaned contraptions.", orphans);
            }

            // The time covers every pass, including deferral, resync and contraption removal.
            double blockMs = (System.nanoTime() - startNanos) / 1_000_000.0;
            RbdMain.LOGGER.info("[RBD] World rollback ({}) took {} ms: {} blocks restored ({} failed, {} wait for their chunk to load), {} BEs restored ({} skipped, {} unchanged).",
                fast ? "fast/chunk" : "classic/setBlock",
                String.format(Locale.ROOT, "%.1f", blockMs),
                restoredBlocks, failedBlocks, deferred, restoredBEs, skippedBEs, unchangedBEs);
            if (failedBlocks > 0) {
                RbdMain.LOGGER.warn("[RBD] {} blocks not restored - probably blocked by a claim/protection mod. Add 'rbd' to your protection mod's whitelist.", failedBlocks);
            }
        } finally {
            // The in-memory journal is wiped once the rollback is done, whatever happened.
            reset();
            RewindAftermath.seal();
            isRewinding = false;
        }
    }

    enum BeResult { RESTORED, UNCHANGED, FAILED, ABSENT }

    static BeResult restoreBlockEntity(class_3218 dimLevel, class_2338 pos, class_2487 blockEntityNbt) {
        try {
            // A null here means no block entity is loaded at the position. Nothing is created in
            // that case, and ABSENT is reported.
            class_2586 liveBe = RewindAftermath.loadedBlockEntity(dimLevel, pos);
            if (liveBe == null) return BeResult.ABSENT;

            // Skip block entities whose live data already matches the journal.
            if (RbdConfig.skipUnchangedBlockEntities()
                    && sameType(liveBe, blockEntityNbt)
                    && liveBe.method_38242().equals(blockEntityNbt)) {
                return BeResult.UNCHANGED;
            }

            // Same type: reload the live block entity in place. class_5714.class_8513 instances
            // are always recreated instead.
            if (sameType(liveBe, blockEntityNbt) && !(liveBe instanceof class_5714.class_8513)) {
                liveBe.method_11014(blockEntityNbt);
                liveBe.method_5431();
                return BeResult.RESTORED;
            }

            // Otherwise replace the live block entity with one created from the journaled tag.
            dimLevel.method_8544(pos);

            // The replacement is created with the live block entity's block state, not with a
            // state from the journal.
            class_2586 restoredBe = class_2586.method_11005(pos, liveBe.method_11010(), blockEntityNbt);
            if (restoredBe != null) {
                dimLevel.method_8438(restoredBe);
                restoredBe.method_5431();
            }
            return BeResult.RESTORED;
        } catch (Exception e) {
            RbdMain.LOGGER.warn("[RBD] Error restoring BE at {}: {}", pos, e.getMessage());
            return BeResult.FAILED;
        }
    }

    /**
     * Removes the given block and block-entity positions from the journal of a dimension.
     */
    static void forget(class_5321<class_1937> dim, LongSet blocks, LongSet blockEntities) {
        // totalBlockChanges drops only for positions actually removed, so unknown keys leave the
        // count unchanged. Block entity removals don't change totalTickingSnapshots.
        var b = blockChanges.get(dim);
        if (b != null) for (long k : blocks) if (b.remove(k) != null) totalBlockChanges--;
        var be = blockEntityChanges.get(dim);
        if (be != null) for (long k : blockEntities) be.remove(k);
    }

    public static void saveToDisk(MinecraftServer server) {
        try {
            class_2487 root = new class_2487();
            class_2499 blocksList = new class_2499();
            for (var dimE : blockChanges.entrySet()) {
                String dim = dimE.getKey().method_29177().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    class_2487 bt = new class_2487();
                    bt.method_10582("dim", dim);
                    bt.method_10544("pos", e.getLongKey());
                    // States are stored by the numeric id from method_9507 and read back with
                    // method_9531 in loadFromDisk. The two calls must stay paired.
                    bt.method_10569("stateId", class_2248.method_9507(e.getValue()));
                    blocksList.add(bt);
                }
            }
            root.method_10566("blocks", blocksList);
            class_2499 beList = new class_2499();
            for (var dimE : blockEntityChanges.entrySet()) {
                String dim = dimE.getKey().method_29177().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    class_2487 bet = new class_2487();
                    bet.method_10582("dim", dim);
                    bet.method_10544("pos", e.getLongKey());
                    bet.method_10566("nbt", e.getValue().method_10553());
                    beList.add(bet);
                }
            }
            root.method_10566("blockEntities", beList);
            // The entries waiting for their chunk to load are saved with the journal.
            root.method_10566("pendingChunks", RewindAftermath.save());
            File file = new File(server.method_27050(class_5218.field_24188).toFile(), "rbd_rewind.dat");
            // The tag is built on the calling thread; only the write can go to the save thread.
            if (RbdConfig.asyncJournalSave()) SAVE_THREAD.execute(() -> writeJournal(root, file));
            else writeJournal(root, file);
        } catch (Exception e) {
            RbdMain.LOGGER.error("[RBD] Error building the rewind journal for disk: {}", e.getMessage());
        }
    }

    /** Dedicated daemon thread for the journal's disk persistence ([saveToDisk]). */
    private static final ExecutorService SAVE_THREAD =
            Executors.newSingleThreadExecutor(r -> {
                Thread th = new Thread(r, "RBD journal save");
                th.setDaemon(true);
                return th;
            });

    /** Waits (up to 30 seconds) for the journal saves queued on [SAVE_THREAD] to finish. */
    public static void flushSaves() {
        try {
            // The empty task queues behind every earlier save on the single thread. Its completion
            // means those saves have finished. The wait is 30 s = 30,000 ms. A timeout or
            // interruption is only logged.
            SAVE_THREAD.submit(() -> { }).get(TimeUnit.SECONDS.toMillis(30),
                    TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            RbdMain.LOGGER.warn("[RBD] Journal save did not finish before shutdown: {}", e.getMessage());
        }
    }

    private static void writeJournal(class_2487 root, File file) {
        // Escribe rbd_rewind.dat.tmp y luego lo mueve sobre el .dat, así un crash a mitad
        // de escritura no deja un .dat a medias.
        File tmp = new File(file.getParentFile(), "rbd_rewind.dat.tmp");
        try {
            class_2507.method_30614(root, tmp);
            try {
                Files.move(tmp.toPath(), file.toPath(),
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp.toPath(), file.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            RbdMain.LOGGER.error("[RBD] Error saving rewind to disk: {}", e.getMessage());
        }
    }

    public static void loadFromDisk(MinecraftServer server) {
        try {
            File file = new File(server.method_27050(class_5218.field_24188).toFile(), "rbd_rewind.dat");
            // The pending-chunk queue is cleared even when no file exists, so a world without a
            // journal never keeps entries from a previously loaded one.
            RewindAftermath.clear();
            if (!file.exists()) return;

            class_2487 root = class_2507.method_30613(file);
            // reset() runs only after the file was read. If the read throws, the in-memory journal
            // is left as it was. A loaded journal is not checked against MAX_BLOCK_CHANGES: if it
            // holds that many entries or more, recordChange records nothing until the next reset.
            reset();

            // 10 = compound tag type
            var blocksList = root.method_10554("blocks", 10);
            for (int i = 0; i < blocksList.size(); i++) {
                class_2487 bt = blocksList.method_10602(i);
                var dim = parseDim(bt.method_10558("dim"));
                // Entries whose dimension id doesn't parse are dropped without a warning. The rest
                // of the file still loads.
                if (dim == null) continue;
                class_2680 state = class_2248.method_9531(bt.method_10550("stateId"));
                blockChanges
                        .computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>())
                        .put(bt.method_10537("pos"), state);
                totalBlockChanges++;
            }

            var beList = root.method_10554("blockEntities", 10);
            for (int i = 0; i < beList.size(); i++) {
                class_2487 bet = beList.method_10602(i);
                var dim = parseDim(bet.method_10558("dim"));
                if (dim == null) continue;
                blockEntityChanges
                        .computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>())
                        .put(bet.method_10537("pos"), bet.method_10562("nbt"));
            }
            // Entries still waiting for their chunk go back to the queue.
            RewindAftermath.load(root.method_10554("pendingChunks", 10));

            RbdMain.LOGGER.info("[RBD] Loaded {} blocks from disk ({} chunks waiting to be put back).",
                totalBlockChanges, RewindAftermath.pendingChunks());
        } catch (Exception e) {
            RbdMain.LOGGER.error("[RBD] Error loading rewind from disk: {}", e.getMessage());
        }
    }

    private static class_5321<class_1937> parseDim(String s) {
        class_2960 id = class_2960.method_12829(s);
        return id == null ? null : class_5321.method_29179(class_7924.field_41223, id);
    }

    private static boolean sameType(class_2586 be, class_2487 journaled) {
        class_2960 id = class_2591.method_11033(be.method_11017());
        return id != null && id.toString().equals(journaled.method_10558("id"));
    }

    /**
     * Pins a random loot seed ({@code LootTableSeed}) when a captured block entity names a loot
     * table but holds no seed, so its roll is fixed and replayed identically on every rewind.
     * A BE without a {@code LootTable} key, or one already carrying a seed, is left untouched.
     */
    private static void pinLootTableSeed(class_2487 beTag) {
        // A seed of 0 is read as "no seed". A random draw of exactly 0 is therefore stored as 1.
        // Otherwise the next capture would treat it as unpinned and roll a new seed.
        if (beTag.method_10545("LootTable") && beTag.method_10537("LootTableSeed") == 0L) {
            long seed = LOOT_SEED_RANDOM.nextLong();
            if (seed == 0L) seed = 1L;
            beTag.method_10544("LootTableSeed", seed);
        }
    }

    /**
     * Puts the other half of a double block (double half or bed part) back to match the
     * restored half, using the same flags as the restore (no neighbour updates). Partners in
     * chunks that aren't loaded are skipped.
     */
    private static void restoreDoubleBlockPartner(class_1937 level, class_2338 pos, class_2680 state) {
        // The partner gets the opposite half value, and every other property is copied from the
        // restored state. The write is skipped when the partner already matches.
        if (state.method_28498(class_2741.field_12533)) {
            class_2756 half = state.method_11654(class_2741.field_12533);
            class_2338 partnerPos = half == class_2756.field_12607
                    ? pos.method_10084() : pos.method_10074();
            // A partner in a chunk that isn't loaded is left alone, so the restore never loads a
            // chunk. The check applies only to class_3218 levels.
            if (level instanceof class_3218 sl && !RewindAftermath.loaded(sl, partnerPos)) return;
            class_2756 counterpart = half == class_2756.field_12607
                    ? class_2756.field_12609
                    : class_2756.field_12607;
            class_2680 partnerExpected = state.method_11657(class_2741.field_12533, counterpart);
            if (level.method_8320(partnerPos) != partnerExpected) {
                level.method_8652(partnerPos, partnerExpected, 82);
            }
        } else if (state.method_28498(class_2741.field_12483)) {
            // The bed partner sits one step from pos in the direction returned by method_24163. It
            // takes the other part value.
            class_2350 dir = class_2244.method_24163(state);
            class_2338 partnerPos = pos.method_10093(dir);
            if (level instanceof class_3218 sl && !RewindAftermath.loaded(sl, partnerPos)) return;
            class_2742 counterpart = state.method_11654(class_2741.field_12483) == class_2742.field_12560
                    ? class_2742.field_12557 : class_2742.field_12560;
            class_2680 partnerExpected = state.method_11657(class_2741.field_12483, counterpart);
            if (level.method_8320(partnerPos) != partnerExpected) {
                level.method_8652(partnerPos, partnerExpected, 82);
            }
        }
    }

    /**
     * Snapshots a ticking block entity the first time it is seen during this recording,
     * subject to its own cap.
     */
    public static void recordTickingBlockEntity(class_2586 be, class_1937 level) {
        if (isRewinding || be == null || level == null || level.method_8608()) return;

        // Already captured during this recording: the first snapshot stays the truth.
        var map = blockEntityChanges.get(level.method_27983());
        // Checked before the cap, so a block entity that is already captured never triggers the
        // cap warning or consumes the budget.
        if (map != null && map.containsKey(be.method_11016().method_10063())) return;

        // Cap propio para las máquinas, independiente del cap de bloques.
        if (totalTickingSnapshots >= MAX_TICKING_BLOCK_ENTITIES) {
            if (!tickingCapWarned) {
                tickingCapWarned = true;
                RbdMain.LOGGER.warn("[RBD] Reached the limit of {} tracked machines; further machine state won't revert until the next checkpoint.", MAX_TICKING_BLOCK_ENTITIES);
            }
            return;
        }
        // recordBlockEntityChange can silently skip: excluded block types, earlier failures, a
        // serialization error. Comparing the map size before and after is how only real new
        // snapshots get counted.
        int before = countRecorded(level);
        recordBlockEntityChange(be);
        if (countRecorded(level) > before) totalTickingSnapshots++;
    }

    private static int countRecorded(class_1937 level) {
        var m = blockEntityChanges.get(level.method_27983());
        return m == null ? 0 : m.size();
    }

    // Removes Create contraption entities whose bounding box OVERLAPS a position we just
    // restored. Contraptions that don't collide with a restored block remain untouched.
    /** Above this bounding-box volume only the entity's own block position is checked. */
    private static final int MAX_CONTRAPTION_SCAN = 200_000;

    private static int removeOrphanedContraptions(MinecraftServer server) {
        if (server == null) return 0;
        int removed = 0;
        // The search box covers only restored blocks. Positions that appear only in
        // blockEntityChanges are never checked.
        for (var dimEntry : blockChanges.entrySet()) {
            class_3218 dimLevel = server.method_3847(dimEntry.getKey());
            var restored = dimEntry.getValue();
            if (dimLevel == null || restored.isEmpty()) continue;

            // Compute restored volume bounding box
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int maxZ = Integer.MIN_VALUE;
            for (long key : restored.keySet()) {
                class_2338 p = class_2338.method_10092(key);
                minX = Math.min(minX, p.method_10263());
                maxX = Math.max(maxX, p.method_10263());
                minY = Math.min(minY, p.method_10264());
                maxY = Math.max(maxY, p.method_10264());
                minZ = Math.min(minZ, p.method_10260());
                maxZ = Math.max(maxZ, p.method_10260());
            }
            // The box is widened by one block on every side, with the upper corner exclusive. A
            // single restored block at (10, 64, 10) gives a search box from (9, 63, 9) to (12, 66,
            // 12).
            class_238 searchBox = new class_238(minX - 1, minY - 1, minZ - 1, (maxX + 1) + 1, (maxY + 1) + 1, (maxZ + 1) + 1);

            // Contraptions are matched by class name, so Create isn't needed at compile time.
            for (class_1297 e : dimLevel.method_8333(null, searchBox,
                    WorldRewindManager::isContraption)) {
                if (!overlapsRestored(e, restored)) continue;
                e.method_5650(class_1297.class_5529.field_27002);
                removed++;
            }
        }
        return removed;
    }

    /**
     * The superclass chain is walked, so subclasses also match. The check works without Create's
     * classes present.
     */
    private static boolean isContraption(class_1297 e) {
        Class<?> c = e.getClass();
        while (c != null && c != Object.class) {
            if (c.getName().equals("com.simibubi.create.content.contraptions.AbstractContraptionEntity")) {
                return true;
            }
            c = c.getSuperclass();
        }
        return false;
    }

    private static boolean overlapsRestored(class_1297 e, Long2ObjectOpenHashMap<class_2680> restored) {
        class_238 box = e.method_5829();
        // For very large bounding boxes, only the entity's own block position is checked.
        long volume = (long) (Math.floor(box.field_1320) - Math.floor(box.field_1323) + 1)
                        * (long) (Math.floor(box.field_1325) - Math.floor(box.field_1322) + 1)
                        * (long) (Math.floor(box.field_1324) - Math.floor(box.field_1321) + 1);

        // 60 × 60 × 60 = 216,000 is over the limit, so such an entity is matched only by its own
        // block position. This keeps the cuboid walk below bounded.
        if (volume > MAX_CONTRAPTION_SCAN) {
            return restored.containsKey(e.method_24515().method_10063());
        }

        // Check the cuboid against the restored positions
        for (class_2338 p : class_2338.method_10094(class_3532.method_15357(box.field_1323), class_3532.method_15357(
                          box.field_1322), class_3532.method_15357(box.field_1321), class_3532.method_15357(
                          box.field_1320), class_3532.method_15357(box.field_1325), class_3532.method_15357(
                          box.field_1324))) {
            if (restored.containsKey(p.method_10063())) return true;
        }
        return false;
    }

    /**
     * Forces the players watching the chunk to rebuild the block entity: the block is sent as
     * air, then as its real state, followed by the block entity's update packet if it has one.
     */
    private static void rebuildClientBlockEntity(class_3218 level, class_2338 pos, class_2680 state) {
        if (!state.method_31709()) return;
        class_2586 be = level.method_8321(pos);
        if (be == null) return;

        // Only players watching this chunk are notified.
        List<class_3222> viewers = level.method_14178().field_17254.method_17210(new class_1923(pos), false);
        // Without viewers, no packet is built.
        if (viewers.isEmpty()) return;

        // The packets are built once and sent to every viewer.
        class_2626 clearPacket = new class_2626(pos, class_2246.field_10124.method_9564());
        class_2626 resyncPacket = new class_2626(pos, state);
        class_2596<class_2602> updatePacket = be.method_38235();

        for (class_3222 p : viewers) {
            // Air first, so the client drops its old block entity.
            p.field_13987.method_14364(clearPacket);
            // Then the restored state.
            p.field_13987.method_14364(resyncPacket);

            if (updatePacket != null) {
                // Block entity data for the recreated block entity.
                p.field_13987.method_14364(updatePacket);
            }
        }
    }
}
