package com.evnenix;

import com.evnenix.mixin.LevelChunkInvoker;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3218;
import net.minecraft.class_3227;
import net.minecraft.class_3558;
import net.minecraft.class_8528;

/**
 * Writes journaled block states straight into the chunk sections, grouped by chunk.
 *
 * Each journaled key is set once to its target state. The side effects that are needed
 * are done by hand per block: heightmaps, section light status, sky light sources,
 * {@code onBlockStateChange}, block entity reconciliation and marking the block changed
 * for client sync.
 */
public final class FastRewind {

    private FastRewind() {}

    /**
     * What the pass did: {@code blocks} journaled blocks were written, in {@code chunks}
     * chunks that got marked unsaved. {@code fallback} journaled blocks sat in chunks that
     * were not loaded; those are handed to {@code RewindAftermath.deferBlock}.
     */
    public record Result(int blocks, int chunks, int fallback) {}

    /**
     * The journal maps packed block positions to target states. Null targets are skipped. Each key
     * is written at most once per call.
     */
    public static Result apply(class_3218 level, Long2ObjectOpenHashMap<class_2680> journal) {
        // Group the targets by chunk.
        Long2ObjectOpenHashMap<LongArrayList> byChunk = new Long2ObjectOpenHashMap<>();
        for (var e : journal.long2ObjectEntrySet()) {
            long pos = e.getLongKey();
            // An arithmetic shift gives the chunk coordinate, including for negatives. For
            // example, x = -1 gives chunk -1 and x = 17 gives chunk 1.
            long chunkLong = class_1923.method_8331(
                    class_2338.method_10061(pos) >> 4,
                    class_2338.method_10083(pos) >> 4);
            LongArrayList bucket = byChunk.get(chunkLong);
            if (bucket == null) byChunk.put(chunkLong, bucket = new LongArrayList());
            bucket.add(pos);
        }

        int blocks = 0;
        int chunks = 0;
        int fallback = 0;
        class_3227 lightEngine = level.method_14178().method_17293();
        for (var grouped : byChunk.long2ObjectEntrySet()) {
            class_1923 chunkPos = new class_1923(grouped.getLongKey());
            class_2818 chunk = level.method_14178().method_21730(chunkPos.field_9181, chunkPos.field_9180);
            // A null chunk means it is not available now. Its journaled blocks with a target go to
            // the deferred path and count as fallback.
            if (chunk == null) {
                // Chunk not loaded: defer these blocks.
                for (long p : grouped.getValue()) {
                    class_2680 target = journal.get(p);
                    if (target == null) continue;
                    RewindAftermath.deferBlock(level, p, target);
                    fallback++;
                }
                continue;
            }
            class_2826[] sections = chunk.method_12006();

            boolean flipped = false;
            var mpos = new class_2338.class_2339();
            for (long p : grouped.getValue()) {
                class_2680 target = journal.get(p);
                if (target == null) continue;
                mpos.method_16363(p);
                int idx = chunk.method_31602(mpos.method_10264());
                // Positions outside the chunk's section range are skipped and counted nowhere.
                if (idx < 0 || idx >= sections.length) continue;
                var sec = sections[idx];
                try {
                    int lx = mpos.method_10263() & 15;
                    int ly = mpos.method_10264() & 15;
                    int lz = mpos.method_10260() & 15;
                    // Capture emptiness BEFORE the set, so a change of the section's
                    // only-air status can be passed to the light engine.
                    boolean hadOnly = sec.method_38292();
                    class_2680 old = sec.method_12256(lx, ly, lz, target, false);
                    // An unchanged state is a no-op: no side effects, not counted.
                    if (old == target) continue;

                    // The section set does not touch the heightmaps
                    for (var entry : chunk.method_12011()) {
                        // Every heightmap the chunk holds gets the new state at the absolute y.
                        entry.getValue().method_12597(lx, mpos.method_10264(), lz, target);
                    }
                    boolean hasOnly = sec.method_38292();
                    // Only a switch between only-air and not-only-air is passed on.
                    if (hadOnly != hasOnly) lightEngine.method_15552(mpos, hasOnly);
                    // Light properties changed: update the sky light sources and queue
                    // a light update for this block.
                    if (class_3558.method_51561(chunk, mpos, old, target)) {
                        class_8528 skyLight = chunk.method_12018();
                        if (skyLight != null) {
                            skyLight.method_51536(chunk, lx, mpos.method_10264(), lz);
                        }
                        RewindAftermath.light(level.method_27983(), p);
                    }
                    class_2338 immP = mpos.method_10062();
                    // Called after the section write, with both the old and the new state.
                    level.method_19282(immP, old, target);
                    reconcileBlockEntity(level, chunk, immP, old, target);
                    // Mark the block changed so it is sent to clients.
                    level.method_14178().method_14128(immP);
                    RewindAftermath.restored(level.method_27983(), p);
                    // The block gets a follow-up signal when either side is flagged by
                    // method_26221 or carries a block entity.
                    if (old.method_26221() || target.method_26221() || old.method_31709() || target.method_31709()) {
                        RewindAftermath.signal(level.method_27983(), p);
                    }
                    blocks++;
                    flipped = true;
                } catch (Exception ex) {
                    RbdMain.LOGGER.warn("[RBD] Fast rewind failed at {}: {}", mpos.method_10062(), ex.getMessage());
                }
            }
            if (flipped) {
                // The chunk is marked unsaved only if at least one block actually changed.
                chunk.method_12008(true);
                chunks++;
            }
        }
        return new Result(blocks, chunks, fallback);
    }

    /**
     * Makes the block entity at {@code pos} agree with the target state: removes one that
     * no longer fits, creates one when the target block needs it, or updates the state of
     * the existing one and re-registers its ticker.
     */
    private static void reconcileBlockEntity(class_3218 level, class_2818 chunk,
            class_2338 pos, class_2680 old, class_2680 target) {
        // The block changed, so the old block entity goes.
        if (old.method_31709() && !target.method_27852(old.method_26204())) {
            // The old entity is removed only when the block type changed. The same block with a
            // new state keeps its entity.
            chunk.method_12041(pos);
        }
        if (!target.method_31709()) return;

        class_2586 be = chunk.method_12201(pos, class_2818.class_2819.field_12859);
        // An existing entity whose type does not accept the target state is replaced.
        if (be != null && !be.method_11017().method_20526(target)) {
            chunk.method_12041(pos);
            be = null;
        }
        if (be == null) {
            // No block entity (or a stale one): create the correct one for the target.
            if (target.method_26204() instanceof class_2343 eb) {
                class_2586 fresh = eb.method_10123(pos, target);
                if (fresh != null) {
                    chunk.method_12216(fresh);
                }
            }
        } else {
            // A kept entity gets the new state, and its ticker is re-registered so ticking matches
            // the state.
            be.method_31664(target);
            ((LevelChunkInvoker) chunk).rbd$updateBlockEntityTicker(be);
        }
    }

}
