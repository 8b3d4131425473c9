/*
 * Checks that the block journal behind rewinds survives a server restart and reaches chunks that
 * are unloaded. After a flush, rbd_rewind.dat is read back as a list of packed positions. A rewind
 * is set off by calling method_5768 on the holder and ticking once. Any block whose chunk is not
 * loaded is put back one tick after that chunk loads again.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The block journal on disk, and rewinds that reach chunks which are not loaded. */
class RewindJournalTest extends GameTest {
    /**
     * far sits at 200, 200, which is chunk 12, 12 (200 >> 4), well away from the player at spawn.
     */
    final class_2338 near = new class_2338(3, 64, 3), next = new class_2338(5, 64, 5), far = new class_2338(200, 64, 200);

    class_3222 holder() {
        class_3222 alice = join("Alice");
        console("rbd grantauthority Alice");
        return alice;
    }

    void stone(class_2338 pos) { overworld().method_8501(pos, class_2246.field_10340.method_9564()); }

    boolean air(class_2338 pos) { return overworld().method_8320(pos).method_26215(); }

    /** The positions rbd_rewind.dat holds, once the saves queued so far are written. */
    long[] onDisk() throws Exception {
        // Flushing first makes the file reflect every save queued so far, not just the ones
        // already written.
        WorldRewindManager.flushSaves();
        // The "blocks" list holds compound tags (type 10), and each one carries its position
        // packed into a long under "pos".
        class_2499 blocks = class_2507.method_30613(new File(worldDir.toFile(), "world/rbd_rewind.dat")).method_10554("blocks", 10);
        long[] out = new long[blocks.size()];
        for (int i = 0; i < out.length; i++) out[i] = blocks.method_10602(i).method_10537("pos");
        return out;
    }

    @Test
    void theJournalOutlivesARestart() throws Exception {
        holder();
        stone(near);
        // After 6000 ticks the periodic save has written near; next is only placed afterwards.
        tick(6000);
        assertArrayEquals(new long[]{near.method_10063()}, onDisk(), "saved every 6000 ticks");
        stone(next);
        // The rewind after the restart also clears next, so stopping the server must write the
        // journal entries the periodic save missed.
        server.stop();
        WorldRewindManager.reset(); // a new process starts with an empty journal
        server = Main.boot(worldDir.resolve("world"));
        class_3222 alice = join("Alice");
        // Loading the journal does not undo anything; only the death below does.
        assertFalse(air(near));
        alice.method_5768();
        tick(1);
        assertTrue(air(near));
        assertTrue(air(next));
    }

    @Test
    void aBlockInAnUnloadedChunkIsPutBackWhenItLoads() {
        class_3222 alice = holder();
        class_3218 world = overworld();
        stone(near);
        stone(far);
        tick(1);
        assertNull(world.method_14178().method_21730(12, 12), "nobody is near: the chunk unloads");
        alice.method_5768();
        tick(1);
        assertTrue(air(near));
        // near is undone right away and its follow-ups are drained, while far waits as one pending
        // chunk.
        assertEquals(0, RewindAftermath.queued(), "the rewind's follow-up updates are worked off");
        assertTrue(world.method_14178().method_17293().pendingChecks.contains(near));
        assertEquals(1, RewindAftermath.pendingChunks());

        alice.method_14251(world, 200.5, 64, 200.5, 0, 0);
        // Right after the load far still holds stone; the put-back happens on the following tick.
        world.method_8497(12, 12);
        assertFalse(air(far));
        tick(1);
        assertTrue(air(far));
        assertEquals(0, RewindAftermath.pendingChunks());
    }
}
