/*
 * Builds many kinds of world state: zombies, two riding pairs, a score, a boss bar, map data files
 * and their cached copy, and a stat. With the rbdFullRollback rule on, it checkpoints that state
 * by /rbd save, changes all of it and starts a raid. It then kills the holder and checks after one
 * tick that each piece is as it was at the save. MapScale lets the test see whether the cached map
 * was dropped and read again from the restored file.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3004;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3765;

import org.junit.jupiter.api.Test;

/** With rbdFullRollback a holder's death puts the whole world back as the checkpoint found it. */
class FullRollbackTest extends GameTest {
    /** A map's saved data as the game caches it (only its scale). */
    static final class MapScale extends class_18 {
        int scale;

        MapScale(int scale) { this.scale = scale; }

        /**
         * Written under key scale, the same key map() reads.
         */
        @Override
        public class_2487 method_75(class_2487 nbt) {
            nbt.method_10569("scale", scale);
            return nbt;
        }
    }

    /**
     * Asks the overworld's storage for map_0, with a loader that reads key scale and a factory
     * that gives scale 0.
     */
    MapScale map() {
        return overworld().method_17983().method_17924(n -> new MapScale(n.method_10550("scale")), () -> new MapScale(0), "map_0");
    }

    /**
     * Writes data/<name> as a root holding a data compound with one int, creating folders first,
     * and returns the file so it can be read back after the rewind.
     */
    File data(String name, String key, int value) throws Exception {
        File file = worldDir.resolve("world").resolve("data").resolve(name).toFile();
        Files.createDirectories(file.toPath().getParent());
        class_2487 inner = new class_2487(), root = new class_2487();
        inner.method_10569(key, value);
        root.method_10566("data", inner);
        class_2507.method_30614(root, file);
        return file;
    }

    @Test
    void aHolderDeathPutsTheWholeWorldBack() throws Exception {
        class_3218 world = overworld();
        server.method_3767().set("rbdFullRollback", "true");
        class_3222 alice = join("Alice");
        console("rbd grantauthority Alice");
        // Zombies placed at (at + 0.5, 64, at + 0.5): walker, killed, a horse Alice rides, and a
        // mount with its own rider, so riding is checked both for the holder and between two mobs.
        class_1297 walker = spawn(3), killed = spawn(5), horse = spawn(1), mount = spawn(9), rider = spawn(9);
        alice.method_5873(horse, true);
        rider.method_5873(mount, true);
        class_2995 scores = server.method_3845();
        class_266 kills = scores.addObjective("kills");
        scores.setScore("Alice", kills, 1);
        class_3004 bars = server.method_3837();
        bars.add(new class_2960("rbd", "bar"), class_2561.method_43470("Bar")).setValue(10);
        File mapFile = data("map_0.dat", "scale", 1);
        File ids = data("idcounts.dat", "map", 0);
        assertEquals(1, map().scale);
        alice.method_14248().setStat("minecraft:jump", 3);
        tick(25); // past the re-capture a join schedules
        server.method_3760().chat(alice, "/rbd save");

        // the loop: things move, die, are born and change
        alice.method_5848();
        horse.method_31472();
        mount.method_31472();
        walker.method_24203(12.5, 64, 12.5);
        killed.method_5768();
        class_1297 born = spawn(7);
        scores.setScore("Alice", kills, 5);
        scores.addObjective("later");
        bars.get(new class_2960("rbd", "bar")).setValue(50);
        bars.add(new class_2960("rbd", "later"), class_2561.method_43470("Later"));
        map().scale = 4;
        data("map_0.dat", "scale", 4);
        data("idcounts.dat", "map", 1);
        alice.method_14248().setStat("minecraft:jump", 9);
        class_3765 raid = world.method_19495().startRaid(new class_2338(0, 64, 0));
        // The changes get 20 ticks, then the holder's death and one tick drive the rewind.
        tick(20);
        alice.method_5768();
        tick(1);

        // walker was spawned at 3, so its block position is 3, 64, 3 again, and the same object is
        // found by uuid.
        assertEquals(new class_2338(3, 64, 3), walker.method_24515());
        assertSame(walker, world.method_14190(walker.method_5667()));
        // killed is found again by uuid, while born is gone because it did not exist at the save.
        assertNotNull(world.method_14190(killed.method_5667()));
        assertNull(world.method_14190(born.method_5667()));
        assertNotNull(alice.method_5854(), "the holder rides her horse again");
        assertEquals(horse.method_5667(), alice.method_5854().method_5667());
        class_1297 riderBack = world.method_14190(rider.method_5667());
        assertNotNull(riderBack, "the rider is back with its mount");
        assertEquals(mount.method_5667(), riderBack.method_5854().method_5667());
        // The score and bar get their saved values, 1 and 10, and the objective and bar created
        // after the save are removed.
        assertEquals(1, scores.getScore("Alice", scores.getObjective("kills")));
        assertNull(scores.getObjective("later"));
        assertEquals(10, bars.get(new class_2960("rbd", "bar")).getValue());
        assertNull(bars.get(new class_2960("rbd", "later")));
        // The files hold their saved values, and map() reads 1 rather than the 4 set on the cached
        // copy.
        assertEquals(1, class_2507.method_30613(mapFile).method_10562("data").method_10550("scale"));
        assertEquals(0, class_2507.method_30613(ids).method_10562("data").method_10550("map"));
        assertEquals(1, map().scale, "the cached copy was dropped and the file read again");
        assertEquals(3, alice.method_14248().getStat("minecraft:jump"));
        assertTrue(raid.hasStopped());
    }

    /**
     * Spawns a zombie at the block centre (at + 0.5) at y 64 and adds it to the overworld.
     */
    class_1297 spawn(int at) {
        class_1297 zombie = class_1299.ZOMBIE.method_5883(overworld());
        zombie.method_24203(at + 0.5, 64, at + 0.5);
        overworld().method_8649(zombie);
        return zombie;
    }
}
