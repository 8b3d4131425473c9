/*
 * Checks world echo: what the world did on its own during one loop is replayed in the next loop
 * after a rewind. firstLoop records, at loop tick 30, rain, a lightning bolt, a natural spawn and
 * a crop growth, and sets a mob on a path; rewind() triggers the death rewind. During the replayed
 * span, fresh natural spawns, fresh bolts and the recorded spot's own random ticks are blocked.
 * The recorded events come back at the same tick, and a player's hit pulls a mob off its path for
 * a while. Config switches, or a checkpoint taken after the events, leave the loop un-replayed.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.class_1266;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1538;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** What the world does on its own during a loop comes back in the next one. */
class WorldEchoTest extends GameTest {
    /**
     * wheat is the crop spot, boltAt where the bolt falls, and bornAt where the naturally spawned
     * mob appears.
     */
    final class_2338 wheat = new class_2338(2, 64, 2), boltAt = new class_2338(10, 64, 10), bornAt = new class_2338(8, 64, 8);
    class_3222 alice;
    class_1308 walker;
    UUID born;


    /** Loop 1: a holder, a walking mob, and at loop tick 30 rain, a bolt, a natural spawn (gone again) and a grown crop. */
    void firstLoop(int length) {
        class_3218 world = overworld();
        // With random ticks off, the crop only grows when randomTick is called on it directly.
        server.method_3767().set("randomTickSpeed", "0");
        world.method_8501(wheat, class_2246.field_10293.method_9564());
        walker = class_1299.ZOMBIE.method_5883(world);
        walker.method_24203(4.5, 64, 4.5);
        world.method_8649(walker);
        alice = join("Alice");
        console("rbd grantauthority Alice");
        tick(30);
        world.setWeather(0, 6000, true, false);
        assertTrue(world.strikeLightning(boltAt));
        class_1308 mob = world.spawnNaturally(class_1299.ZOMBIE, bornAt);
        born = mob.method_5667();
        // The spawned mob is removed at once, so after the rewind it only exists again if the echo
        // brings it back.
        mob.method_31472();
        world.randomTick(wheat);
        assertEquals(1, age());
        // The walker is sent toward x = 14.5; this path is what the next loop replays.
        walker.method_5942().method_6337(14.5, 64, 4.5, 1.0);
        // Ticks on so the loop runs length ticks in all after the join.
        tick(length - 30);
    }

    void rewind() {
        alice.method_5768();
        tick(1);
    }

    /**
     * Reads the field_12550 property of the block at the wheat spot.
     */
    int age() { return overworld().method_8320(wheat).method_11654(class_2741.field_12550); }

    boolean bolt() {
        for (class_1297 e : overworld().method_27909())
            if (e instanceof class_1538 && e.method_24515().equals(boltAt)) return true;
        return false;
    }

    @Test
    void theNextLoopRepeatsWhatTheWorldDidOnItsOwn() throws Exception {
        config("fateConverges=true\n");
        firstLoop(300);
        rewind();
        class_3218 world = overworld();
        // the replayed span turns natural spawns and bolts away and skips the recorded spot's own random tick
        assertNull(world.spawnNaturally(class_1299.ZOMBIE, new class_2338(6, 64, 6)));
        assertFalse(world.strikeLightning(new class_2338(-5, 64, -5)));
        class_1308 summoned = class_1299.ZOMBIE.method_5883(world);
        summoned.method_5943(world, new class_1266(1.0F), class_3730.field_16462, null, null);
        assertTrue(world.method_8649(summoned), "a summoned mob is no natural spawn");
        assertEquals(0, age());
        world.randomTick(wheat);
        assertEquals(0, age());
        // the checkpoint put the walker back; a player's hit makes it leave its path, and it is carried off
        walker = (class_1308) world.method_14190(walker.method_5667());
        // The player's hit pulls the walker off the replayed path; it is then moved to x = 24.5.
        walker.method_5643(world.method_48963().playerAttack(alice), 1.0F);
        walker.method_24203(24.5, 64, 4.5);

        tick(29);
        assertFalse(world.method_8419());
        assertFalse(bolt());
        assertNull(world.method_14190(born));
        assertEquals(0, age());
        // At loop tick 30 the bolt falls, the born mob returns with its old UUID at bornAt, and
        // the crop reaches age 1; the rain follows one tick later.
        tick(1);
        assertTrue(bolt());
        class_1297 back = world.method_14190(born);
        assertNotNull(back);
        assertEquals(bornAt, back.method_24515());
        assertEquals(1, age());
        tick(1);
        assertTrue(world.method_8419());

        // About 190 ticks after the hit the walker is still at 24.5; 100 ticks more and it is back
        // within a block of 14.5.
        tick(160);
        assertEquals(24.5, walker.method_23317(), 1e-6, "a mob hurt by a player leaves its path for 200 ticks");
        tick(100);
        assertEquals(14.5, walker.method_23317(), 1.0, "fates converge: the walker is back on its path");
    }

    @Test
    void aSpotChangedSinceTheLastLoopRandomTicksOnItsOwnAgain() {
        firstLoop(300);
        rewind();
        // The crop was set to age 3 by hand, so the recorded growth no longer matches; it is
        // skipped, and the spot random-ticks on its own again.
        overworld().method_8501(wheat, class_2246.field_10293.method_9564().method_11657(class_2741.field_12550, 3));
        tick(30);
        assertEquals(3, age(), "the recorded change no longer matches");
        overworld().randomTick(wheat);
        assertEquals(4, age());
    }

    @ParameterizedTest
    @ValueSource(strings = {"worldEcho=false", "echoWeather=false\nechoLightning=false\nechoSpawns=false\nechoWorldTicks=false\nechoMobPaths=false", "checkpoint"})
    void switchedOffOrCheckpointedTheLoopIsNotReplayed(String setup) throws Exception {
        // Three setups: echo off entirely, each echo kind off, or a manual save right after the
        // recorded events so that the rewind lands after them.
        boolean checkpoint = setup.equals("checkpoint");
        if (!checkpoint) config(setup);
        firstLoop(31);
        if (checkpoint) server.method_3760().chat(alice, "/rbd save");
        tick(29);
        rewind();
        class_3218 world = overworld();
        walker = (class_1308) world.method_14190(walker.method_5667());
        double x = walker.method_23317();
        // With nothing replayed, natural spawns and bolts work at once, the walker holds its
        // place, no rain comes, and the crop grows only by its own random tick.
        if (!checkpoint) {
            assertNotNull(world.spawnNaturally(class_1299.ZOMBIE, new class_2338(6, 64, 6)));
            assertTrue(world.strikeLightning(new class_2338(-5, 64, -5)));
        }
        tick(31);
        assertFalse(bolt());
        assertNull(world.method_14190(born));
        if (!checkpoint) {
            assertEquals(x, walker.method_23317());
            assertFalse(world.method_8419());
            assertEquals(0, age());
            world.randomTick(wheat);
            assertEquals(1, age());
        }
    }
}
