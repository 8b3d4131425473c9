package com.evnenix;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3227;
import net.minecraft.class_3610;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Works through the updates a rewind leaves behind (light checks, neighbour
 * updates, signal updates and fluid ticks) under a per-tick time budget,
 * first in, first out. Restore writes for chunks that are not loaded are
 * held back and applied once the chunk loads.
 */
public final class RewindAftermath {

    /** Hard time budget per server tick for rewind aftermath work. */
    private static final long BUDGET_NS = 8_000_000L;  // 8 ms / tick

    private RewindAftermath() {}

    /** Pending work for a single dimension, in registration order. */
    private static final class Work {
        final class_5321<class_1937> dim;
        /** Packed positions whose neighbours and fluids need re-triggering. */
        final LongArrayList restored  = new LongArrayList();
        /** Packed positions whose block signals its surroundings again. */
        final LongArrayList signal    = new LongArrayList();
        /** Packed positions whose light needs rechecking. */
        final LongArrayList light     = new LongArrayList();

        int neighbourCursor, fluidCursor, signalCursor, lightCursor;
        /** Positions fluids were already re-ticked for (dedup across a batch). */
        final LongOpenHashSet fluidSeen
            = new LongOpenHashSet();

        Work(final class_5321<class_1937> dim) { this.dim = dim; }

        /**
         * Restored positions count once here, though they are visited by both the neighbour and
         * the fluid phase.
         */
        int size() { return this.restored.size() + this.signal.size() + this.light.size(); }
        final long born = System.nanoTime();
        long workNs;

        boolean done() {
            return this.lightCursor >= this.light.size()
                && this.neighbourCursor >= this.restored.size()
                && this.fluidCursor >= this.restored.size()
                && this.signalCursor >= this.signal.size();
        }
    }

    private static final ArrayDeque<Work> QUEUE = new ArrayDeque<>();
    private static final Map<class_5321<class_1937>, Work> OPEN = new HashMap<>();

    private static Work work(final class_5321<class_1937> dim) {
        return OPEN.computeIfAbsent(dim, d -> { final Work w = new Work(d); QUEUE.add(w); return w; });
    }

    /** Queue a rewound position for neighbour notification. */
    public static void restored(final class_5321<class_1937> dim, final long pos) {
        work(dim).restored.add(pos);
    }

    /** Queue a position whose light needs rechecking. */
    public static void light(final class_5321<class_1937> dim, final long pos) {
        work(dim).light.add(pos);
    }

    /** Queue a rewound position whose block should signal its surroundings. */
    public static void signal(final class_5321<class_1937> dim, final long pos) {
        work(dim).signal.add(pos);
    }

    /** Close the current rewind's batch: the next batch must not take it over. */
    public static void seal() { OPEN.clear(); }

    /** Blocking flush of all queued work. */
    public static void flush(final MinecraftServer server) {
        // With no deadline, run returns only once QUEUE is empty, so this also drains work from
        // earlier batches.
        seal();
        run(server, Long.MAX_VALUE);
    }

    /** Called every server tick: spends the budget on pending aftermath. */
    public static void onTick(final MinecraftServer server) {
        applyLoadedPatches(server);
        if (QUEUE.isEmpty()) return;
        // Sealing before draining means positions queued from now on start a new Work at the back
        // of the queue. Otherwise fluidSeen from this batch would suppress re-ticks that a later
        // rewind needs at the same positions.
        seal();
        run(server, System.nanoTime() + BUDGET_NS);
    }

    private static void run(final MinecraftServer server, final long deadline) {
        // Run with the rewind flag up, restoring its previous value afterwards.
        final boolean was = WorldRewindManager.isRewinding;
        WorldRewindManager.isRewinding = true;
        try {
            while (true) {
                if (QUEUE.isEmpty()) return;
                final Work w = QUEUE.peek();
                // A missing level counts as done, so its work is dropped without being logged as
                // failed.
                final class_3218 level = server.method_3847(w.dim);
                // A missing level drops its work.
                final long t0 = System.nanoTime();
                boolean done;
                // Each cursor moves forward before its entry is processed, so an entry that throws
                // is skipped on the next attempt rather than retried forever. The work stays at
                // the head of the queue.
                try { done = level == null || step(level, w, deadline); } catch (final Exception e) {
                    RbdMain.LOGGER.warn("[RBD] Rewind aftermath step failed: {}", e.toString());
                    done = false;
                }
                // workNs only adds up time spent inside step. The log line sets that against the
                // full time since the Work was created, across however many ticks it took.
                w.workNs += System.nanoTime() - t0;
                if (done) {
                    QUEUE.poll();
                    RbdMain.LOGGER.info(
                        "[RBD] Rewind aftermath {}: {} positions, {} ms of work spread over {} ms.",
                        w.dim.method_29177(), w.size(), String.format(Locale.ROOT, "%.1f", w.workNs / 1e6), String.format(Locale.ROOT, "%.0f", (System.nanoTime() - w.born) / 1e6));
                }
                // The deadline is checked after every step, so one tick can finish the Work of
                // several dimensions if time remains.
                if (System.nanoTime() >= deadline) return;
            }
        } finally {
            WorldRewindManager.isRewinding = was;
        }
    }

    /** @return true once the work of {@code w} is complete. */
    private static boolean step(final class_3218 level, final Work w, final long deadline) {
        // This mutable position is reused for every neighbour, so anything that outlives a call
        // gets an immutable copy taken from it.
        final class_2338.class_2339 at = new class_2338.class_2339();
        int ops = 0;

        // (0) recheck light at every queued position.
        final class_3227 lightEngine = level.method_14178().method_17293();
        while (w.lightCursor < w.light.size()) {
            final class_2338 p = class_2338.method_10092(w.light.getLong(w.lightCursor++));
            // Only positions in loaded chunks are rechecked.
            if (loaded(level, p)) lightEngine.method_15513(p);
            // The clock is read only every 256 light rechecks to keep System.nanoTime calls cheap,
            // so a step can run up to 255 rechecks past the deadline. The loops below check every
            // 64 operations because their work per entry is heavier.
            if ((++ops & 0xFF) == 0 && System.nanoTime() >= deadline) return false;
        }

        // (1) neighbour updates around every restored position.
        while (w.neighbourCursor < w.restored.size()) {
            notifyAround(level, class_2338.method_10092(w.restored.getLong(w.neighbourCursor++)), at);
            if ((++ops & 0x3F) == 0 && System.nanoTime() >= deadline) return false;
        }

        // (2) signal updates for the flagged positions.
        while (w.signalCursor < w.signal.size()) {
            final class_2338 p = class_2338.method_10092(w.signal.getLong(w.signalCursor++));
            if (loaded(level, p)) level.method_8455(p, level.method_8320(p).method_26204());
            if ((++ops & 0x3F) == 0 && System.nanoTime() >= deadline) return false;
        }

        // (3) re-tick fluids at and around every restored position, at the
        //     fluid's own tick rate.
        while (w.fluidCursor < w.restored.size()) {
            final long key = w.restored.getLong(w.fluidCursor++);
            // The seven positions (this one plus its six neighbours) are re-ticked at most once
            // per batch, even when restored positions are adjacent or repeated.
            if (w.fluidSeen.add(key)) retickFluid(level, at.method_16363(key));
            final class_2338 p = class_2338.method_10092(key);
            for (final class_2350 d : class_2350.values()) {
                at.method_25505(p, d);
                if (w.fluidSeen.add(at.method_10063())) retickFluid(level, at);
            }
            if ((++ops & 0x3F) == 0 && System.nanoTime() >= deadline) return false;
        }

        // The phases run strictly in order: light, then neighbours, then signals, then fluids. The
        // cursors let a phase resume on a later tick exactly where it stopped.
        return w.done();
    }

    /**
     * Sends neighbour updates from a restored position to the adjacent blocks
     * that react to them.
     */
    private static void notifyAround(final class_3218 level, final class_2338 pos, final class_2338.class_2339 at) {
        if (!loaded(level, pos)) return;
        final class_2680 source = level.method_8320(pos);
        for (final class_2350 d : class_2350.values()) {
            at.method_25505(pos, d);
            if (!loaded(level, at)) continue;
            final class_2680 target = level.method_8320(at);
            final class_2248 block = target.method_26204();
            // Only trigger blocks that override the neighbour-update hook.
            if (reacts(block)) {
                try { target.method_26181(level, at.method_10062(), source.method_26204(), pos, false); }
                catch (final Exception e) { RbdMain.LOGGER.warn("[RBD] Neighbour update failed at {}: {}", at, e.getMessage()); }
            }
        }
    }

    private static void retickFluid(final class_3218 level, final class_2338 pos) {
        if (!loaded(level, pos)) return;
        final class_3610 fluid = level.method_8316(pos);
        if (fluid.method_15769()) return;
        // The tick is scheduled with the fluid's own tick rate as its delay, not run immediately.
        // The position is copied because the caller may pass the shared mutable.
        level.method_39281(pos.method_10062(), fluid.method_15772(), fluid.method_15772().method_15789(level));
    }

    static boolean loaded(final class_3218 level, final class_2338 pos) {
        // Only chunks that are already loaded count; nothing here loads a chunk.
        return level.method_14178().method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4) != null;
    }

    /** Does the block class override the six-argument neighbour-update method below AbstractBlock/Block? */
    private static final ClassValue<Boolean> REACTS = new ClassValue<>() {
        @Override protected Boolean computeValue(final Class<?> type) {
            // The walk stops at AbstractBlock/Block, so only the base implementations are ignored.
            // Any method declared with this parameter list counts, whatever its name. ClassValue
            // caches the answer per block class.
            for (Class<?> c = type; c != null && c != class_4970.class && c != class_2248.class; c = c.getSuperclass()) {
                for (final Method m : c.getDeclaredMethods()) {
                    final Class<?>[] p = m.getParameterTypes();
                    if (p.length == 6 && m.getReturnType() == void.class
                            && p[0] == class_2680.class && p[1] == class_1937.class
                            && p[2] == class_2338.class && p[3] == class_2248.class
                            && p[4] == class_2338.class && p[5] == boolean.class) return true;
                }
            }
            return false;   // no override found below AbstractBlock/Block
        }
    };

    private static boolean reacts(final class_2248 block) { return REACTS.get(block.getClass()); }

    public static int queued() {
        int n = 0;
        // This counts every position registered in queued batches, including ones already
        // processed.
        for (final Work w : QUEUE) n += w.size();
        return n;
    }

    /**
     * Restore writes held back for chunks that are not loaded; they are applied
     * once the chunk loads again.
     */
    private record Patch(
        Long2ObjectOpenHashMap<class_2680> blocks,
        Long2ObjectOpenHashMap<class_2487> blockEntities) {
        Patch() { this(new Long2ObjectOpenHashMap<>(),
                       new Long2ObjectOpenHashMap<>()); }
    }

    private static final Map<class_5321<class_1937>, Long2ObjectOpenHashMap<Patch>>
        PATCHES = new HashMap<>();
    private static final Map<class_5321<class_1937>, LongOpenHashSet>
        READY = new HashMap<>();

    /**
     * Move every write destined for an unloaded chunk out of the batch and into
     * the patch store.
     *
     * @return the number of block writes moved.
     */
    public static int takeUnloaded(final class_3218 level,
                                   final Long2ObjectOpenHashMap<class_2680> blocks,
                                   final Long2ObjectOpenHashMap<class_2487> blockEntities) {
        int moved = 0;
        Long2ObjectOpenHashMap<Patch> dimPatches = null;
        // Chunk load state only needs checking when the chunk changes between
        // consecutive entries.
        long lastChunk = Long.MIN_VALUE;
        boolean lastLoaded = true;

        if (blocks != null) {
            final var it = blocks.long2ObjectEntrySet().fastIterator();
            while (it.hasNext()) {
                final var e = it.next();
                final long chunk = chunkOf(e.getLongKey());
                if (chunk != lastChunk) {
                    lastChunk = chunk;
                    lastLoaded = level.method_14178().method_21730(
                        class_1923.method_8325(chunk),
                        class_1923.method_8332(chunk)) != null;
                }
                // Writes for loaded chunks stay in the caller's map.
                if (lastLoaded) continue;
                if (dimPatches == null)
                    dimPatches = PATCHES.computeIfAbsent(level.method_27983(),
                        k -> new Long2ObjectOpenHashMap<>());
                // A later write to the same position replaces the one already held back.
                dimPatches.computeIfAbsent(chunk, k -> new Patch()).blocks.put(e.getLongKey(), e.getValue());
                it.remove();
                moved++;
            }
        }

        if (blockEntities != null) {
            final var it = blockEntities.long2ObjectEntrySet().fastIterator();
            while (it.hasNext()) {
                final var e = it.next();
                // Block entity entries are checked one by one without the chunk cache, and they
                // are not included in the returned count.
                final long chunk = chunkOf(e.getLongKey());
                if (level.method_14178().method_21730(
                        class_1923.method_8325(chunk),
                        class_1923.method_8332(chunk)) != null) continue;
                if (dimPatches == null)
                    dimPatches = PATCHES.computeIfAbsent(level.method_27983(),
                        k -> new Long2ObjectOpenHashMap<>());
                dimPatches.computeIfAbsent(chunk, k -> new Patch())
                    .blockEntities.put(e.getLongKey(), e.getValue());
                it.remove();
            }
        }
        return moved;
    }

    /**
     * Hold a block write in the patch store; it is applied the next time its
     * chunk loads.
     */
    static void deferBlock(final class_3218 level, final long pos, final class_2680 state) {
        if (state == null) return;
        PATCHES.computeIfAbsent(level.method_27983(),
            k -> new Long2ObjectOpenHashMap<>())
            .computeIfAbsent(chunkOf(pos), k -> new Patch()).blocks.put(pos, state);
    }

    private static long chunkOf(final long packed) {
        // For example, block (-1, y, 17) falls in chunk (-1, 1).
        return class_1923.method_8331(class_2338.method_10061(packed) >> 4,
                                      class_2338.method_10083(packed) >> 4);
    }

    /** Chunk-load hook: marks a chunk with pending patches as ready for the next tick. */
    public static void onChunkLoad(final class_3218 level, final class_2818 chunk) {
        final var dimPatches = PATCHES.get(level.method_27983());
        // Loading only marks the chunk. The patch is written at the start of the next onTick,
        // before the queued aftermath runs.
        if (dimPatches == null || !dimPatches.containsKey(chunk.method_12004().method_8324())) return;
        READY.computeIfAbsent(level.method_27983(),
            k -> new LongOpenHashSet()).add(chunk.method_12004().method_8324());
    }

    /** Drain patches whose chunks are loaded again; runs from onTick. */
    private static void applyLoadedPatches(final MinecraftServer server) {
        if (READY.isEmpty()) return;
        final boolean was = WorldRewindManager.isRewinding;
        WorldRewindManager.isRewinding = true;
        try {
            for (final var e : READY.entrySet()) {
                final class_3218 level = server.method_3847(e.getKey());
                final var dimPatches = PATCHES.get(e.getKey());
                if (level == null || dimPatches == null) continue;
                for (final long packed : e.getValue()) {
                    // A chunk can unload again before the tick. Its patch then stays stored, and
                    // because READY is cleared below, it waits for the next load of that chunk.
                    if (level.method_14178().method_21730(
                            class_1923.method_8325(packed),
                            class_1923.method_8332(packed)) == null) continue;
                    final Patch patch = dimPatches.remove(packed);
                    if (patch != null) apply(level, patch);
                }
                // Empty dimension maps are dropped so that pendingChunks and save skip them.
                if (dimPatches.isEmpty()) PATCHES.remove(e.getKey());
            }
        } finally {
            WorldRewindManager.isRewinding = was;
            // READY is cleared even if applying throws. Those chunks are only retried after they
            // load again.
            READY.clear();
        }
    }

    private static void apply(final class_3218 level, final Patch patch) {
        WorldRewindManager.forget(level.method_27983(),
            patch.blocks.keySet(), patch.blockEntities.keySet());

        // Block states go in before block entities, so each entity is restored onto its block.
        if (!patch.blocks.isEmpty()) FastRewind.apply(level, patch.blocks);
        for (final var be : patch.blockEntities.long2ObjectEntrySet())
            WorldRewindManager.restoreBlockEntity(level, class_2338.method_10092(be.getLongKey()), be.getValue());
    }

    /**
     * This counts chunks with held-back writes, not positions.
     */
    public static int pendingChunks() {
        int n = 0;
        for (final var p : PATCHES.values()) n += p.size();
        return n;
    }

    /** Persistence helpers. */
    public static class_2499 save() {
        final class_2499 list = new class_2499();
        for (final var d : PATCHES.entrySet()) {
            final String dim = d.getKey().method_29177().toString();
            for (final Patch p : d.getValue().values()) {
                for (final var b : p.blocks.long2ObjectEntrySet()) {
                    final class_2487 t = new class_2487();
                    t.method_10582("dim", dim);
                    t.method_10544("pos", b.getLongKey());
                    // Blocks are stored as a numeric state id. load turns that id back into a
                    // state.
                    t.method_10569("stateId", class_2248.method_9507(b.getValue()));
                    list.add(t);
                }
                for (final var be : p.blockEntities.long2ObjectEntrySet()) {
                    final class_2487 t = new class_2487();
                    t.method_10582("dim", dim);
                    t.method_10544("pos", be.getLongKey());
                    t.method_10566("nbt", be.getValue().method_10553());
                    list.add(t);
                }
            }
        }
        return list;
    }

    public static void load(final class_2499 list) {
        // Loading replaces all held-back writes and ready marks rather than merging with them.
        PATCHES.clear();
        READY.clear();
        for (int i = 0; i < list.size(); i++) {
            final class_2487 t = list.method_10602(i);
            final class_2960 loc = class_2960.method_12829(t.method_10558("dim"));
            // Entries whose dimension id does not parse are dropped.
            if (loc == null) continue;
            final class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223, loc);
            final long pos = t.method_10537("pos");
            final Patch p = PATCHES.computeIfAbsent(dim,
                k -> new Long2ObjectOpenHashMap<>())
                .computeIfAbsent(chunkOf(pos), k -> new Patch());
            // Type 10 is the NBT compound tag. An entry with an "nbt" compound is a block entity,
            // and any other entry is read as a block state id.
            if (t.method_10573("nbt", 10)) p.blockEntities.put(pos, t.method_10562("nbt"));
            else p.blocks.put(pos, class_2248.method_9531(t.method_10550("stateId")));
        }
    }

    public static void clear() {
        // Everything queued or held back is discarded without being applied.
        QUEUE.clear();
        OPEN.clear();
        PATCHES.clear();
        READY.clear();
    }

    /** The block entity at {@code pos}, or null if its chunk is not loaded. */
    static class_2586 loadedBlockEntity(final class_3218 level, final class_2338 pos) {
        return loaded(level, pos) ? level.method_8321(pos) : null;
    }
}
