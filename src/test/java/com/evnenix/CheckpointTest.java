/*
 * Plays out checkpoints and rewinds on a running server. It covers the checkpoint a join takes and
 * its retake once nearby entities are loaded, and a holder's death that restores blocks,
 * containers, entities, player state, time and weather for everyone. It also covers the rewrite of
 * an offline player's file, a non-holder's real death with hardcore lock-out, and deaths that stay
 * real when the rewind roll fails or no checkpoint exists. rule() asserts that each game rule was
 * accepted, so a misspelt rule fails the test. Results are read from player data, the world, and
 * the packets and chat each player received.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

import com.evnenix.client.BlackScreen;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2767;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5218;
import net.minecraft.class_5268;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Checkpoints, a holder's death and the shared rewind, as players live them on the stand-in server. */
class CheckpointTest extends GameTest {
    /**
     * Never cleared, so a search covers all standard error output since the class loaded.
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * Default block states; the tests compare them with assertSame because a block's default state
     * is one shared instance.
     */
    static final class_2680 AIR = class_2246.field_10124.method_9564(), STONE = class_2246.field_10340.method_9564(),
            DIRT = class_2246.field_10566.method_9564();

    static {
        // Copies standard error into LOG while still writing to the console; with autoflush on,
        // each println reaches LOG at once.
        System.setErr(new PrintStream(new ModStartTest.TeeStream(System.err, LOG), true));
    }

    /** A small checkpoint box (8 blocks), so what lies beyond it comes back through the other paths. */
    @Override
    void beforeBoot() throws Exception { config(""); }

    /**
     * Puts the 8-block radius ahead of each test's own lines, so a per-test config keeps the small
     * box.
     */
    static void config(String lines) throws java.io.IOException { GameTest.config("checkpointEntityRadius=8\n" + lines); }

    /**
     * Spawns a zombie at y 64 in the overworld and returns it, so tests can find it again by UUID
     * after a rewind.
     */
    class_1642 zombie(double x, double z) {
        class_1642 zombie = class_1299.ZOMBIE.method_5883(overworld());
        zombie.method_5814(x, 64, z);
        overworld().method_8649(zombie);
        return zombie;
    }

    /**
     * Adds up the stack sizes in every slot holding the item, so split stacks count in full.
     */
    static int count(class_3222 player, class_1792 item) {
        int n = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++)
            if (player.method_31548().method_5438(i).method_31574(item)) n += player.method_31548().method_5438(i).method_7947();
        return n;
    }

    void rule(String rule, String value) { assertTrue(server.method_3767().set(rule, value)); }

    @Test
    void joiningMakesACheckpointRetakenOnceTheEntitiesAroundAreIn() {
        UUID zombie = zombie(3.5, 3.5).method_5667();
        server.stop();   // saved with its chunk: back in the world on the first tick after the next start
        server = Main.boot(worldDir.resolve("world"));
        class_3222 alice = join("Alice");
        // The join's checkpoint exists at once, with one history entry and an empty entity list,
        // because the zombie only returns on the first tick.
        assertTrue(data(alice).method_10545("RBD_Checkpoint"));
        assertEquals(1, data(alice).method_10554("RBD_CheckpointHistory", 10).size());
        assertTrue(data(alice).method_10562("RBD_Checkpoint").method_10554("entities", 10).isEmpty());
        // LOOP_START is sent on join, not only after rewinds.
        assertTrue(packets(alice).contains(RbdNetwork.LOOP_START));

        class_2338 placed = new class_2338(2, 64, 2);
        // Placed between Alice's checkpoint and Bob's join; the rewind at the end of the test must
        // remove it.
        overworld().method_8501(placed, STONE);
        tick(1);
        class_3222 bob = join("Bob");
        assertNotNull(EventsHandler.getCheckpoint(bob));
        assertTrue(packets(bob).contains(RbdNetwork.LOOP_START));

        // Twenty more ticks reach the scheduled retake: a second history entry whose entity list
        // now holds the zombie, matched by UUID.
        tick(20);
        assertEquals(2, data(alice).method_10554("RBD_CheckpointHistory", 10).size());
        var entities = data(alice).method_10562("RBD_Checkpoint").method_10554("entities", 10);
        assertEquals(1, entities.size());
        assertEquals(zombie, entities.method_10602(0).method_25926("UUID"));

        // Bob's arrival kept the journal: the stone placed before it goes at the next rewind.
        rule("rbdAllHolder", "true");
        // With every player a holder, Alice's death rewinds one tick later and the stone turns
        // back to air.
        kill(alice);
        tick(1);
        assertSame(AIR, overworld().method_8320(placed));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void aHoldersDeathRewindsTheSharedWorld(boolean fast) throws Exception {
        // Runs once with fastRewind on and once with it off; the black screen is enabled so the
        // test can see it open and close.
        config("fastRewind=" + fast + "\nrbdBlackScreen=true\n");
        rule("rbdAllHolder", "true");
        class_3218 world = overworld();
        // After the save, placed gets stone and broken loses its block; the rewind must undo both.
        class_2338 placed = new class_2338(3, 64, 3), broken = new class_2338(4, 63, 4), chestPos = new class_2338(2, 64, 5);
        // The chest holds 3 diamonds in slot 0 at the time of the save.
        world.method_8501(chestPos, class_2246.field_10034.method_9564());
        ((class_2595) world.method_8321(chestPos)).method_5447(0, new class_1799(class_1802.DIAMOND, 3));
        class_1642 near = zombie(5.5, 5.5), far = zombie(14.5, 0.5);   // far is outside the checkpoint's box
        class_1642 rider = zombie(5.5, 6.5);
        // The rider is mounted on near, so the rewind must restore the mount link as well as both
        // zombies.
        rider.method_5873(near, true);
        class_3222 alice = join("Alice"), bob = join("Bob");
        alice.method_31548().method_7394(new class_1799(class_1802.BREAD, 5));
        // The save captures 5 bread and 15 health, which is 20 minus 5 damage.
        alice.method_5643(world.method_48963().method_48830(), 5);
        server.method_3760().chat(alice, "/rbd save");
        // World time at the save; the rewind must set it back to this value.
        long time = world.method_8532();

        world.method_8501(placed, STONE);
        world.method_8501(broken, AIR);
        // Alice opens the chest through the normal interaction handler before its contents change.
        alice.field_13987.onPlayerInteractBlock(class_1268.field_5808, new class_3965(chestPos, class_2350.field_11036));
        class_2595 chest = (class_2595) world.method_8321(chestPos);
        alice.field_7512 = new class_1703();   // she dies with the chest open
        // The menu gets slots for the chest's first two slots, as an open chest screen would have.
        for (int i = 0; i < 2; i++) alice.field_7512.method_7621(new class_1735(chest, i, 0, 0));
        // The diamonds are taken and dirt is put in, so the rewind must refill slot 0 and empty
        // slot 1.
        chest.method_5447(0, class_1799.field_8037);
        chest.method_5447(1, new class_1799(class_1802.DIRT, 1));
        near.method_5768();
        // far only takes 6 damage and lives; it must still come back at 20 health.
        far.method_5643(world.method_48963().method_48830(), 6);
        alice.method_31548().method_7394(new class_1799(class_1802.DIRT, 1));
        // Her game mode is changed away from the saved one, which the rewind must reset.
        alice.method_7336(class_1934.field_9220);
        alice.method_6092(new class_1293(class_1294.field_5909, 600, 0, false, false));
        alice.setFireTicks(100);
        // She is moved to the nether at 20.5, 64, 20.5; afterwards she must be back in this
        // overworld at 0.5, 64, 0.5.
        alice.method_14251(server.method_3847(class_1937.field_25180), 20.5, 64, 20.5, 0, 0);
        bob.method_14251(world, 10.5, 64, 10.5, 0, 0);
        // Time is moved 5000 ticks on and rain is switched on, both after the save.
        world.method_29199(time + 5000);
        ((class_5268) world.method_8401()).method_157(true);
        // Three ticks let these changes settle before the death.
        tick(3);

        kill(alice);
        assertTrue(alice.method_5805(), "the holder's death is cancelled");
        // One client tick handles the black screen packet before the server tick that carries out
        // the rewind.
        class_310.method_1551().tick();
        assertInstanceOf(BlackScreen.class, class_310.method_1551().field_1755);
        tick(1);
        // The blocks are compared by reference with the default states.
        assertSame(AIR, world.method_8320(placed));
        assertSame(DIRT, world.method_8320(broken));
        chest = (class_2595) world.method_8321(chestPos);
        assertEquals("3 minecraft:diamond", chest.method_5438(0).toString());
        assertTrue(chest.method_5438(1).method_7960());
        // Both the zombie killed inside the box and the one hurt outside it come back alive at 20
        // health.
        for (class_1642 z : new class_1642[]{near, far}) {
            class_1297 back = world.method_14190(z.method_5667());
            assertTrue(back instanceof class_1309 l && l.method_5805() && l.method_6032() == 20, z + " is back whole: " + back);
        }
        class_1297 riderBack = world.method_14190(rider.method_5667());
        assertNotNull(riderBack, "the rider is back with its mount");
        assertEquals(near.method_5667(), riderBack.method_5854().method_5667());
        assertSame(world, alice.method_37908());
        // The coordinates are joined into one string, so a single assertion checks all three.
        assertEquals("0.5 64.0 0.5", alice.method_23317() + " " + alice.method_23318() + " " + alice.method_23321());
        assertEquals(5, count(alice, class_1802.BREAD));
        assertEquals(0, count(alice, class_1802.DIRT));
        assertEquals(15, alice.method_6032());
        assertSame(class_1934.field_9215, alice.getGameMode());
        assertTrue(alice.method_6026().isEmpty());
        assertFalse(alice.method_5809());
        assertEquals(time, world.method_8532());
        assertFalse(world.method_8419());
        // After one rewound death, her miasma equals the per-death amount from config.
        assertEquals(RbdConfig.miasmaPerDeath(), MiasmaManager.get(alice));
        assertTrue(alice.method_5655());
        assertTrue(packets(alice).contains(RbdNetwork.LOOP_START));
        assertNull(class_310.method_1551().field_1755, "the loop_start carried the rewind flag");
        // Bob, who only moved, is taken back to the same spot.
        assertEquals("0.5 64.0 0.5", bob.method_23317() + " " + bob.method_23318() + " " + bob.method_23321());

        tick(1);
        assertTrue(alice.field_13987.sentPackets.stream().anyMatch(p -> p instanceof class_2767 s
                && s.sound().comp_349() == RbdMain.RE_ZERO_DEATH));
        tick(58);
        assertTrue(alice.method_5655());
        tick(1);
        // One tick plus 58 keeps her invulnerable; the next tick, the 60th after the rewind, ends
        // it.
        assertFalse(alice.method_5655(), "invulnerable for 60 ticks");
    }

    @Test
    void anOfflinePlayersFileIsRewoundKeepingTheirData() throws Exception {
        rule("rbdAllHolder", "true");
        class_3222 alice = join("Alice"), bob = join("Bob");
        bob.method_31548().method_7394(new class_1799(class_1802.BREAD, 2));
        server.method_3760().chat(alice, "/rbd save");
        // Bob has 2 bread at the save; the 9 diamonds and the miasma of 40 come after it.
        bob.method_31548().method_7394(new class_1799(class_1802.DIAMOND, 9));
        MiasmaManager.set(bob, 40);
        // Bob is offline at the rewind, so his saved player file has to be changed in place of a
        // live player.
        server.method_3760().leave(bob);
        kill(alice);
        tick(1);

        // Reads his file straight from the player data folder: its Inventory must equal the
        // checkpoint snapshot, while RBD_Data keeps the miasma set after the save.
        class_2487 file = class_2507.method_30613(server.method_27050(class_5218.field_24182).resolve(bob.method_5667() + ".dat").toFile());
        assertEquals(data(bob).method_10562("RBD_Checkpoint").method_10562("snapshot").method_10580("Inventory"), file.method_10580("Inventory"));
        assertEquals(40, file.method_10562("RBD_Data").method_10550("RBD_Miasma"));
        // On rejoin the file is loaded: 2 bread and no diamonds.
        bob = join("Bob");
        assertEquals(2, count(bob, class_1802.BREAD));
        assertEquals(0, count(bob, class_1802.DIAMOND));
    }

    @Test
    void aNonHolderDiesForRealAndIsLockedOutUntilTheNextRewind() {
        rule("rbdHardcoreMode", "true");
        class_3222 alice = join("Alice"), bob = join("Bob");
        // Only Alice gets authority, so Bob dies as a non-holder.
        console("rbd grantauthority Alice");
        bob.method_14251(overworld(), 28.5, 64, 28.5, 0, 0);
        bob.method_31548().method_7394(new class_1799(class_1802.BREAD, 2));
        // A dirt drop 20 blocks from Bob's death spot (z 28.5 against 8.5), placed to check what
        // the rewind clears.
        class_1542 away = new class_1542(overworld(), 28.5, 64, 8.5, new class_1799(class_1802.DIRT, 1));
        overworld().method_8649(away);
        MiasmaManager.set(bob, 30);
        kill(bob);
        assertTrue(bob.method_29504());
        // Two item entities lie within 30 blocks of that drop: the drop itself and what Bob's
        // death left.
        assertEquals(2, overworld().method_8390(class_1542.class, away.method_5829().method_1014(30), e -> true).size());

        // Respawning gives a new player object, which must keep his checkpoint and his miasma of
        // 30.
        bob = server.method_3760().method_14556(bob, false);
        assertNotNull(EventsHandler.getCheckpoint(bob));
        assertEquals(30, MiasmaManager.get(bob));
        assertTrue(data(bob).method_10577("RBD_GotBox"));
        assertSame(class_1934.field_9219, bob.getGameMode());
        assertTrue(data(bob).method_10577("RBD_HardcoreLocked"));

        // Alice's death rewinds: Bob's lock lifts, his game mode returns, and only the far drop
        // remains.
        kill(alice);
        tick(1);
        assertFalse(data(bob).method_10577("RBD_HardcoreLocked"));
        assertSame(class_1934.field_9215, bob.getGameMode());
        var items = overworld().method_8390(class_1542.class, away.method_5829().method_1014(30), e -> true);
        assertEquals(java.util.List.of(away), items, "only the drop beyond 12 blocks of the death stays");
    }

    @Test
    void aFailedRewindChanceIsARealDeath() {
        rule("rbdAllHolder", "true");
        // A chance of 0 makes the rewind roll fail.
        rule("rbdRewindChance", "0");
        class_3222 alice = join("Alice");
        class_2338 placed = new class_2338(3, 64, 3);
        overworld().method_8501(placed, STONE);
        // Cleared so that the final check sees only packets sent from the death on.
        packets(alice).clear();
        kill(alice);
        assertTrue(alice.method_29504());
        // The message list is printed if the line is missing, to show what she was told instead.
        assertTrue(alice.messages.contains("§5§oSatella's love does not answer this time."), alice.messages.toString());
        tick(2);
        // Two ticks later the stone is still there, so no rewind ran.
        assertSame(STONE, overworld().method_8320(placed));
        assertFalse(packets(alice).contains(RbdNetwork.LOOP_START));
    }

    @Test
    void withoutACheckpointAHolderDiesForReal() {
        rule("rbdAllHolder", "true");
        class_3222 alice = join("Alice");
        // Removing the checkpoint tag leaves the holder nothing to rewind to.
        data(alice).method_10551("RBD_Checkpoint");
        kill(alice);
        assertTrue(alice.method_29504());
        // Found in LOG, which holds all standard error output since the class loaded.
        assertTrue(LOG.toString().contains("[RBD] Alice died without a valid checkpoint!"));
    }
}
