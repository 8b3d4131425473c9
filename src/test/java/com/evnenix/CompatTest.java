/*
 * Runs whole-server scenarios for the rollback's storage snapshots and its compat with other mods.
 * A player is made a holder through the console grant, and a checkpoint comes from that grant or
 * from /rbd save. The test then changes the world and the mods' data, and the holder's death plus
 * one tick rewinds. Each test checks what came back from the checkpoint and what was kept. Helpers
 * plant and read one-int NBT files under the world folder and turn a folder into a name-to-hex
 * map, so a folder's whole contents compare in one assertion.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.Create;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.TorquePropagator;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import dev.emi.trinkets.api.TrinketsApi;
import guivnf.losttrinkets.api.player.IPlayerDataHolder;
import guivnf.losttrinkets.api.player.PlayerData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_18;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The storage snapshots of a checkpoint and the compat with other mods, on their stand-in mods. */
class CompatTest extends GameTest {
    /**
     * Holds everything written to standard error from class load on; the kinetic test resets it
     * just before its rewind, so the line it searches for can only come from that rewind.
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        // Set in the static block so it is in place before any server boots; the print stream
        // flushes automatically, and the tee still passes output on to the real console.
        System.setErr(new PrintStream(new ModStartTest.TeeStream(System.err, LOG), true));
    }

    /**
     * Joins the player and grants authority through the console, after which that player's death
     * drives a rewind.
     */
    class_3222 holder(String name) {
        class_3222 p = join(name);
        console("rbd grantauthority " + name);
        return p;
    }

    /**
     * Sends the save command through the player's chat, as if she typed it, which takes a new
     * checkpoint for her.
     */
    void save(class_3222 p) { server.method_3760().chat(p, "/rbd save"); }

    /** The holder's death, and the tick that rewinds the world and the players. */
    void rewind(class_3222 holder) {
        holder.method_5768();
        tick(1);
    }

    /**
     * Paths are resolved inside worldDir/world, the folder the server was booted on.
     */
    Path world(String path) { return worldDir.resolve("world").resolve(path); }

    /**
     * Writes a root compound that holds only the int n, creating parent folders first, so a test
     * can plant a data file for the snapshot to see; readNbt reads that same key back.
     */
    static void writeNbt(Path file, int n) throws Exception {
        class_2487 nbt = new class_2487();
        nbt.method_10569("n", n);
        Files.createDirectories(file.getParent());
        class_2507.method_30614(nbt, file.toFile());
    }

    static int readNbt(Path file) throws Exception { return class_2507.method_30613(file.toFile()).method_10550("n"); }

    /**
     * Maps each entry directly in dir to the hex of its bytes, in name order through the TreeMap,
     * so two results are equal only when the same names hold the same bytes; dir must hold only
     * regular files.
     */
    static Map<String, String> files(Path dir) throws Exception {
        Map<String, String> out = new TreeMap<>();
        try (Stream<Path> s = Files.list(dir)) {
            // The cast turns the stream's iterator into an Iterable for the for-each, and the try
            // closes the directory stream.
            for (Path f : (Iterable<Path>) s::iterator) out.put(f.getFileName().toString(), HexFormat.of().formatHex(Files.readAllBytes(f)));
        }
        return out;
    }

    /** Saved data kept in a level's storage, as another mod's would be. */
    static final class Counter extends class_18 {
        /**
         * The only persisted value: method_75 writes it under key n, the key counter() reads when
         * loading.
         */
        int n;

        @Override
        public class_2487 method_75(class_2487 nbt) {
            nbt.method_10569("n", n);
            return nbt;
        }
    }

    /**
     * Asks the overworld's storage for the data named counter, passing a loader that reads key n
     * and a factory that gives n = 0; after a rewind a different object must come back, as the
     * first test asserts.
     */
    Counter counter() {
        return overworld().method_17983().method_17924(nbt -> { Counter c = new Counter(); c.n = nbt.method_10550("n"); return c; },
                Counter::new, "counter");
    }

    @Test
    void savedDataIsSnapshotAndOnlyChangedFilesAreWrittenBack() throws Exception {
        // State at the checkpoint: counter 1, same.dat at 1 with its time pinned to 1000 ms, and
        // scoreboard.dat at 1.
        Counter counter = counter();
        counter.n = 1;
        counter.method_80();
        writeNbt(world("data/same.dat"), 1);
        // Pinning the time lets the last assertion tell whether the rewind rewrote this unchanged
        // file.
        Files.setLastModifiedTime(world("data/same.dat"), FileTime.fromMillis(1000));
        writeNbt(world("data/scoreboard.dat"), 1);
        class_3222 alice = holder("Alice"); // her first checkpoint

        // After the checkpoint the counter goes to 2 and method_125 runs, so the file on disk
        // differs from the snapshot; scoreboard.dat changes and later.dat appears.
        counter.n = 2;
        counter.method_80();
        overworld().method_17983().method_125();
        writeNbt(world("data/scoreboard.dat"), 2);
        writeNbt(world("data/later.dat"), 1);
        rewind(alice);

        // Expected after the rewind: a new counter object reading 1, scoreboard.dat still at 2
        // because it is outside the snapshot, later.dat still present, and same.dat with its old
        // time.
        Counter reloaded = counter();
        assertNotSame(counter, reloaded, "the cached copy is evicted");
        assertEquals(1, reloaded.n, "read again from the file written back");
        assertEquals(2, readNbt(world("data/scoreboard.dat")), "kept out of the snapshot");
        assertTrue(Files.exists(world("data/later.dat")), "a file created since stays");
        assertEquals(FileTime.fromMillis(1000), Files.getLastModifiedTime(world("data/same.dat")), "unchanged: not rewritten");

        // Seventeen saves, one per tick and each with a different counter value, produce more
        // checkpoints than are kept; the count below expects 16 manifest files to remain.
        for (int i = 0; i < 17; i++) {
            tick(1);
            counter().n = 10 + i;
            counter().method_80();
            save(alice);
        }
        Path store = world("rbd_savedata");
        List<Path> manifests;
        try (Stream<Path> s = Files.list(store)) {
            manifests = s.filter(f -> f.toString().endsWith(".manifest")).toList();
        }
        assertEquals(16, manifests.size());
        // Each manifest is a compound whose string values name blobs; those names plus .dat must
        // equal the blob folder's file names exactly, so no blob is missing and none is left over.
        Set<String> live = new HashSet<>();
        for (Path m : manifests) {
            class_2487 nbt = class_2507.method_30613(m.toFile());
            for (String k : nbt.method_10541()) live.add(nbt.method_10558(k) + ".dat");
        }
        assertEquals(live, files(store.resolve("blobs")).keySet(), "blobs no kept manifest names are pruned");
    }

    @Test
    void corpseDeathsFolderIsWhatItWasAtTheCheckpoint() throws Exception {
        // Bob gets no grant, so only Alice's death rewinds; his corpse files go to deaths/<his
        // uuid>.
        class_3222 alice = holder("Alice"), bob = join("Bob");
        Path deaths = world("deaths/" + bob.method_5667());
        bob.method_5768();
        // After each death bob is replaced by what method_14556 returns, so later calls act on
        // that new player object.
        bob = server.method_3760().method_14556(bob, false);
        // One death writes one file; rewinding to Alice's first checkpoint, taken before any
        // death, empties the folder again.
        assertEquals(1, files(deaths).size());
        rewind(alice);
        assertTrue(files(deaths).isEmpty(), "the checkpoint was taken with no deaths");
        bob.method_5768();
        bob = server.method_3760().method_14556(bob, false);
        // The contents are captured, not just the count, so the final rewind can be checked byte
        // for byte.
        Map<String, String> atCheckpoint = files(deaths);
        assertEquals(1, atCheckpoint.size());
        save(alice);
        // A death after the save adds a second file; the rewind must drop it and leave the first
        // exactly as it was.
        bob.method_5768();
        assertEquals(2, files(deaths).size());
        rewind(alice);
        assertEquals(atCheckpoint, files(deaths));
    }

    @Test
    void trinketsAreBackAndSyncedAfterARewind() {
        class_3222 alice = holder("Alice");
        // worn is the live inventory map, and the test reads this same reference after the rewind,
        // so the restored contents must appear in this map.
        Map<String, class_1799> worn = TrinketsApi.getTrinketComponent(alice).orElseThrow().getInventory();
        worn.put("chest/necklace", new class_1799(class_1802.DIAMOND));
        save(alice);
        worn.clear();
        worn.put("hand/ring", new class_1799(class_1802.BREAD));
        // Clearing the packet log means the final check sees only what the rewind sent.
        packets(alice).clear();
        rewind(alice);
        assertEquals(Set.of("chest/necklace"), worn.keySet());
        assertSame(class_1802.DIAMOND, worn.get("chest/necklace").method_7909());
        assertTrue(packets(alice).contains(new class_2960("trinkets", "trinkets")));
    }

    @Test
    void lostTrinketsAreClearedBeforeTheSnapshotLoadsAndSyncedAfter() {
        // The saved list holds only lucky_coin; gold_ring is added after the save.
        class_3222 alice = holder("Alice");
        PlayerData data = ((IPlayerDataHolder) alice).getPlayerData();
        data.getTrinkets().add("losttrinkets:lucky_coin");
        save(alice);
        data.getTrinkets().add("losttrinkets:gold_ring");
        packets(alice).clear();
        rewind(alice);
        // One more tick before checking; the list must hold the coin exactly once, which needs the
        // old list cleared before the snapshot's coin is loaded (the switched-off test shows it
        // doubled).
        tick(1);
        assertEquals(List.of("losttrinkets:lucky_coin"), data.getTrinkets());
        assertTrue(packets(alice).contains(new class_2960("losttrinkets", "sync")));

        data.getTrinkets().add("losttrinkets:gold_ring");
        packets(alice).clear();
        // Loading checkpoint 1 by console must clear and sync just as the death rewind does.
        console("rbd restore Alice 1");
        tick(1);
        assertEquals(List.of("losttrinkets:lucky_coin"), data.getTrinkets(), "restore brackets the load as a rewind does");
        assertTrue(packets(alice).contains(new class_2960("losttrinkets", "sync")));
    }

    /**
     * Block positions along x at y 64, z 3; the chain below is the motor at x 3 and shafts at x 4
     * to 6.
     */
    static class_2338 at(int x) { return new class_2338(x, 64, 3); }

    @Test
    void aRewindRebuildsTheKineticNetworksOfARestoredBlockEntity() {
        // A motor and three shafts in a row; one tick lets them form a network before the
        // checkpoint is taken.
        overworld().method_8501(at(3), Create.CREATIVE_MOTOR.method_9564());
        for (int x = 4; x <= 6; x++) overworld().method_8501(at(x), Create.SHAFT.method_9564());
        tick(1);
        class_3222 alice = holder("Alice"); // her first checkpoint
        KineticBlockEntity broken = (KineticBlockEntity) overworld().method_8321(at(4));
        assertNotNull(broken.network);
        // The shaft at x 4 is replaced with field_10124's default state after the checkpoint, so
        // the rewind must place a new block entity there.
        overworld().method_8501(broken.method_11016(), class_2246.field_10124.method_9564());
        LOG.reset();
        rewind(alice);

        // all holds the four block entities after the rewind, motor first; they must be the whole
        // member set of the motor's network, the motor must be its only source, and the log must
        // count 4.
        Object[] all = new Object[4];
        for (int i = 0; i < 4; i++) all[i] = overworld().method_8321(at(3 + i));
        assertNotSame(broken, all[1]);
        KineticNetwork network = TorquePropagator.network(overworld(), ((KineticBlockEntity) all[0]).network);
        assertEquals(Set.of(all), network.members.keySet(), "the old members are cleared, the live ones re-attached");
        assertEquals(Set.of(all[0]), network.sources.keySet(), "the generator refreshed");
        // The far end at x 6 being among pending updates shows the rebuilt network was sent on.
        assertTrue(overworld().method_14178().pendingUpdates.contains(at(6)), "synced");
        assertTrue(LOG.toString().contains("rebuilt the kinetic networks of 4 block entities."));
    }
    @Test
    void aSwitchedOffProviderCapturesAndRestoresNothing() throws Exception {
        class_3222 alice = holder("Alice"), bob = join("Bob");
        bob.method_5768();
        bob = server.method_3760().method_14556(bob, false); // Bob has a death in his folder
        Map<String, class_1799> worn = TrinketsApi.getTrinketComponent(alice).orElseThrow().getInventory();
        PlayerData data = ((IPlayerDataHolder) alice).getPlayerData();
        worn.put("chest/necklace", new class_1799(class_1802.DIAMOND));
        data.getTrinkets().add("losttrinkets:lucky_coin");
        writeNbt(world("data/other.dat"), 1);
        save(alice);
        // With every switch on, the save records three storages under the keys Trinkets, SavedData
        // and Corpse.
        assertEquals(Set.of("Trinkets", "SavedData", "Corpse"), EventsHandler.getCheckpoint(bob).modStorages.method_10541());

        // Turns three providers off; the rewind after this must leave the worn trinkets, the
        // lost-trinkets list and other.dat as they stand now.
        config("enableTrinkets=false\nenableSavedData=false\nenableLostTrinkets=false\n");
        worn.put("hand/ring", new class_1799(class_1802.BREAD));
        data.getTrinkets().add("losttrinkets:gold_ring");
        writeNbt(world("data/other.dat"), 2);
        packets(alice).clear();
        rewind(alice);
        tick(1);
        assertEquals(Set.of("chest/necklace", "hand/ring"), worn.keySet());
        // The checkpoint's coin is appended to the list as it stood, giving coin, ring, coin, and
        // no sync packet of either kind is sent.
        assertEquals(List.of("losttrinkets:lucky_coin", "losttrinkets:gold_ring", "losttrinkets:lucky_coin"), data.getTrinkets(),
                "not cleared before the snapshot loads its trinkets");
        assertFalse(packets(alice).contains(new class_2960("trinkets", "trinkets")));
        assertFalse(packets(alice).contains(new class_2960("losttrinkets", "sync")));
        assertEquals(2, readNbt(world("data/other.dat")));
        // A save with the switches off records only Corpse, both for Alice and for Bob, who is
        // looked up again by uuid.
        save(alice);
        assertEquals(Set.of("Corpse"), EventsHandler.getCheckpoint(alice).modStorages.method_10541());
        assertEquals(Set.of("Corpse"), EventsHandler.getCheckpoint(server.method_3760().method_14602(bob.method_5667())).modStorages.method_10541(),
                "Corpse has no switch");
    }
}
