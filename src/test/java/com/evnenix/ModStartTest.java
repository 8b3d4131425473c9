/*
 * Checks what the mod's start leaves behind. Its sound ids and three objects are registered under
 * the rbd namespace, and SATELLAS_LOVE is in the field_41060 group. There are 15 rbd game rules,
 * and the rewind chance starts at 100, rejects 101 and accepts 0. The rbd command and two start-up
 * log lines are checked too. Further tests copy the mod's entity data through NBT onto another
 * player and undo a block set through the world with WorldRewindManager.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.evnenix.util.IEntityDataSaver;

import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The mod's start as the loader runs it, and the mixins it brings. */
class ModStartTest extends GameTest {
    /**
     * This class has its own LOG, filled from class load by the same tee, so the start's log lines
     * can be asserted.
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        System.setErr(new PrintStream(new TeeStream(System.err, LOG), true));
    }

    @Test
    void startRegistersEverythingUnderTheModId() {
        for (String sound : new String[]{"re_zero_death_sound", "aishiteru", "witch_fall_voice", "witch_fall_voice_en",
                "witch_taboo_scene", "witch_heartbeat", "witch_fall_crush"})
            assertNotNull(class_7923.field_41172.method_10223(new class_2960("rbd", sound)), sound);
        assertSame(RbdMain.UNSEEN_HAND, class_7923.field_41177.method_10223(new class_2960("rbd", "unseen_hand")));
        assertSame(RbdMain.SATELLAS_LOVE, class_7923.field_41178.method_10223(new class_2960("rbd", "satellas_love")));
        assertSame(RbdMain.WITCH_SHADOW, class_7923.field_41180.method_10223(new class_2960("rbd", "witch_shadow")));
        assertTrue(net.minecraft.class_1761.build(net.minecraft.class_7706.field_41060).getEntries().contains(RbdMain.SATELLAS_LOVE));

        // Counts every game-rule key whose name starts with rbd; adding or renaming a rule changes
        // the expected 15.
        long modRules = class_1928.keys().keySet().stream().filter(k -> k.method_20771().startsWith("rbd")).count();
        assertEquals(15, modRules);
        assertEquals(100, server.method_3767().method_8356(ModGameRules.RBD_REWIND_CHANCE));
        assertFalse(server.method_3767().set("rbdRewindChance", "101"));
        assertTrue(server.method_3767().set("rbdRewindChance", "0"));

        assertNotNull(server.method_3734().method_9235().getRoot().getChild("rbd"));
        assertTrue(LOG.toString().contains("StorageSnapshotRegistry: 3 providers registered."));
        assertTrue(LOG.toString().contains("[RBD] Return By Death (Fabric 1.20.1) initialized successfully!"));
    }

    @Test
    void entityDataSurvivesNbt() {
        class_3222 player = join("Alice");
        ((IEntityDataSaver) player).getPersistentData().method_10569("probe", 7);
        // Writes Alice to a compound and reads it into Bob; the probe value 7 reaching Bob shows
        // the mod's data travels in the entity's NBT.
        class_2487 nbt = new class_2487();
        player.method_5647(nbt);
        class_3222 other = join("Bob");
        other.method_5651(nbt);
        assertEquals(7, ((IEntityDataSaver) other).getPersistentData().method_10550("probe"));
    }

    @Test
    void aBlockChangedThroughAChunkIsRewound() {
        class_3218 world = overworld();
        class_2338 pos = new class_2338(3, 64, 3);
        // reset() clears earlier records, so the rewind undoes only this change; the position held
        // nothing before, so method_26215 must hold after the rewind.
        WorldRewindManager.reset();
        world.method_8501(pos, class_2246.field_10340.method_9564());
        assertSame(class_2246.field_10340, world.method_8320(pos).method_26204());
        WorldRewindManager.rewind(world);
        assertTrue(world.method_8320(pos).method_26215());
    }

    /** Writes to two streams. */
    static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        /**
         * Each byte goes to a, then to b; only the single-byte write is overridden, so bulk writes
         * fall back to OutputStream's default byte-by-byte loop.
         */
        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
