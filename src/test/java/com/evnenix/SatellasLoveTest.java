/*
 * Covers Satella's Love, the item that grants Return by Death. It covers how the item is given on
 * first join, what happens when it is used, and how it resists being dropped or lost. use() calls
 * the item's use method the way the server does and writes the returned stack back into the main
 * hand, so a spent love leaves the inventory. loves() counts love items across the main inventory,
 * and lovesNear() finds dropped ones around a block. The RBD_GotBox marker, the single-holder
 * claim in RbdSavedData and the holder flag in EventsHandler decide whether a join gives a love
 * and whether a use is accepted.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.evnenix.util.IEntityDataSaver;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Satella's Love: the first-join gift, its use, and why it can't be thrown away. */
class SatellasLoveTest extends GameTest {

    /** The item's use as the game calls it on the server. */
    static class_1269 use(class_3222 p) {
        class_1271<class_1799> result = p.method_5998(class_1268.field_5808).method_7909().method_7836(p.method_51469(), p, class_1268.field_5808);
        // Without writing the result back, a consumed stack would stay in the hand and the counts
        // below would not drop.
        p.method_6122(class_1268.field_5808, result.method_5466());
        return result.method_5467();
    }

    /**
     * Sums stack sizes, so two separate loves count as 2.
     */
    static int loves(class_3222 p) {
        int n = 0;
        for (class_1799 s : p.method_31548().main) if (EventsHandler.isLove(s)) n += s.method_7947();
        return n;
    }

    static String last(class_3222 p) { return p.messages.get(p.messages.size() - 1); }

    List<class_1542> lovesNear(class_2338 pos) {
        // A one-block box at pos, widened by 2 on every side before the search.
        class_238 box = new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
        return overworld().method_8390(class_1542.class, box.method_1014(2), e -> EventsHandler.isLove(e.method_6983()));
    }

    @Test
    void aNewPlayerGetsOneLoveStampedWithTheirNameOnce() throws IOException {
        class_3222 alice = join("Alice");
        // The join gift lands in main slot 0 and carries its owner's UUID and name.
        class_1799 box = alice.method_31548().main.get(0);
        assertTrue(EventsHandler.isLove(box));
        assertEquals(alice.method_5667(), box.method_7969().method_25926("RBD_OwnerId"));
        assertEquals("Alice", box.method_7969().method_10558("RBD_OwnerName"));
        server.method_3760().leave(alice);
        assertEquals(1, loves(join("Alice")), "a rejoin gives none");

        // a player saved before the mod came, with a full inventory: the love is dropped at their feet
        class_3222 bob = join("Bob");
        // All 36 main slots are filled, and removing RBD_GotBox makes the next join treat Bob as
        // never gifted, so the gift has nowhere to go but the ground.
        for (int i = 0; i < 36; i++) bob.method_31548().main.set(i, new class_1799(class_1802.STONE, 64));
        ((IEntityDataSaver) bob).getPersistentData().method_10551("RBD_GotBox");
        server.method_3760().leave(bob);
        bob = join("Bob");
        assertEquals(0, loves(bob));
        List<class_1542> dropped = lovesNear(bob.method_24515());
        assertEquals(1, dropped.size());
        assertEquals(bob.method_5667(), dropped.get(0).method_6983().method_7969().method_25926("RBD_OwnerId"));

        // Carol's first join is marked even though no love was given, so turning the gift back on
        // later gives her nothing.
        config("giveLoveOnSpawn=false");
        class_3222 carol = join("Carol");
        assertEquals(0, loves(carol));
        server.method_3760().leave(carol);
        config("giveLoveOnSpawn=true");
        assertEquals(0, loves(join("Carol")), "the first join marked her");
    }

    @Test
    void usingTheLoveMakesTheUserAHolderOnce() {
        class_3222 alice = join("Alice"), bob = join("Bob");
        class_2338 pos = new class_2338(5, 64, 5);
        overworld().method_8501(pos, class_2246.field_10340.method_9564());

        // A copy of Bob's love goes into slot 1; using it gives field_5814 and a refusal, and
        // Alice keeps both items.
        alice.method_31548().main.set(1, bob.method_31548().main.get(0).method_7972());
        alice.method_31548().field_7545 = 1;
        assertEquals(class_1269.field_5814, use(alice));
        assertEquals("§5[Re:Zero] §oThis love is not meant for you.", last(alice));
        assertEquals(2, loves(alice));
        assertFalse(EventsHandler.isHolderFlag(alice));

        // With her own love selected the use succeeds: she gains the flag, one love is spent and
        // one checkpoint is added.
        alice.method_31548().field_7545 = 0;
        int history = EventsHandler.getCheckpointHistory(alice).size();
        assertEquals(class_1269.field_5812, use(alice));
        assertTrue(EventsHandler.isHolderFlag(alice));
        assertTrue(last(alice).contains("Satella's love embraces you"));
        assertEquals(1, loves(alice), "one is spent");
        assertEquals(history + 1, EventsHandler.getCheckpointHistory(alice).size());
        assertTrue(overworld().sounds.stream().anyMatch(s -> s.startsWith("rbd:aishiteru@")));
        // Unlike /rbd save, accepting the love leaves the journal alone, so this rewind still
        // removes the stone.
        WorldRewindManager.rewind(overworld());
        assertTrue(overworld().method_8320(pos).method_26215(), "the world's timeline was not reset");

        // A fresh love for an existing holder is refused and kept.
        alice.method_31548().main.set(0, EventsHandler.makeLoveFor(alice));
        assertEquals(class_1269.field_5814, use(alice));
        assertEquals("§5[Re:Zero] Satella's love already dwells within you.", last(alice));
        assertEquals(2, loves(alice));

        // With every player treated as a holder, Bob's use is turned away and sets no flag.
        server.method_3767().set("rbdAllHolder", "true");
        use(bob);
        assertTrue(last(bob).contains("You truly are a greedy one"));
        assertFalse(EventsHandler.isHolderFlag(bob));
        server.method_3767().set("rbdAllHolder", "false");
        // In game mode field_9220, which the assertion calls creative, Bob's use grants the flag
        // but the stack is not consumed.
        bob.method_7336(class_1934.field_9220);
        use(bob);
        assertTrue(EventsHandler.isHolderFlag(bob));
        assertEquals(1, loves(bob), "creative keeps it");

        List<class_2561> tooltip = new ArrayList<>();
        // The tooltip is built for Bob's kept love and read back as plain strings.
        RbdMain.SATELLAS_LOVE.method_7851(bob.method_31548().main.get(0), overworld(), tooltip, new class_1836() { });
        assertEquals(List.of("§7Belongs to Bob", "§7Use to accept §dReturn by Death§7.",
                "§8\"If you truly love me... then love everything about me.\""), tooltip.stream().map(class_2561::getString).toList());
    }

    @Test
    void theSingleHolderClaimOutlivesARestart() {
        // Only one player may hold the authority; the first successful use claims it.
        server.method_3767().set("rbdSingleHolder", "true");
        class_3222 alice = join("Alice"), bob = join("Bob");
        use(alice);
        assertTrue(EventsHandler.isHolderFlag(alice));
        use(bob);
        assertEquals("§5[Re:Zero] §oSeems the love of the witch of envy was destined to someone else.", last(bob));
        assertEquals(1, loves(bob));

        // Stopping writes rbd_data.dat, and after the reboot the claim still names Alice, so Bob
        // is turned away again.
        server.stop();
        server = Main.boot(worldDir.resolve("world"));
        assertTrue(Files.exists(worldDir.resolve("world/data/rbd_data.dat")));
        assertEquals(alice.method_5667(), RbdSavedData.get(server).getSingleHolder());
        bob = join("Bob");
        use(bob);
        assertFalse(EventsHandler.isHolderFlag(bob));
        assertEquals(1, loves(bob));
    }

    @Test
    void droppingTheLoveIsPunishedAndItsDeathLineBroadcast() {
        class_3222 alice = join("Alice"), bob = join("Bob");
        // The drop is refused: the love stays, nothing lands on the ground, and health falls from
        // 20 to 14.
        assertFalse(alice.dropSelectedItem(true));
        assertEquals(1, loves(alice));
        assertTrue(lovesNear(alice.method_24515()).isEmpty());
        assertEquals(14f, alice.method_6032());
        assertTrue(last(alice).contains("Her love won't wash off this easily"));

        List<class_1799> main = bob.method_31548().main;
        for (int i = 0; i < main.size(); i++) {
            // Each love is moved to Bob's cursor through field_7512 before its slot is overwritten
            // with dirt; closing with a full inventory then drops it at his feet.
            if (EventsHandler.isLove(main.get(i))) bob.field_7512.method_34254(main.get(i));
            main.set(i, new class_1799(class_1802.DIRT, 64));
        }
        bob.method_7346();
        assertEquals(1, lovesNear(bob.method_24515()).size(), "a full inventory leaves it at his feet");

        tick(20);
        // At 5 health, another drop attempt is fatal, and the death line goes out to the other
        // online player.
        alice.method_6033(5);
        alice.dropSelectedItem(true);
        assertTrue(alice.method_29504());
        assertEquals("§5§oWhy don't you understand? I love you.", last(bob));
    }

    @Test
    void aLoveInTheWorldCannotBeDestroyedAndComesBackFromTheVoid() {
        class_3222 alice = join("Alice");
        class_1799 box = alice.method_31548().main.get(0);
        alice.method_31548().main.set(0, class_1799.field_8037);
        // The dropped love is invulnerable; 5 ticks after falling below the world it is removed
        // and returned to its online owner.
        class_1542 item = voidDrop(box.method_7972());
        assertTrue(item.method_5655());
        assertFalse(item.method_5643(overworld().method_48963().method_48830(), 100));
        tick(5);
        assertTrue(item.method_31481());
        assertEquals(1, loves(alice), "back to its online owner");
        assertEquals("§5§oThe witch's love finds its way back to you.", last(alice));

        // an offline owner's love, and an unknown one, go to the world spawn
        server.method_3760().leave(alice);
        // With the owner offline, and for a love with no owner tag, both items reappear near world
        // spawn, still invulnerable.
        voidDrop(box);
        voidDrop(new class_1799(RbdMain.SATELLAS_LOVE));
        tick(5);
        List<class_1542> atSpawn = lovesNear(overworld().method_43126());
        assertEquals(2, atSpawn.size());
        assertTrue(atSpawn.stream().allMatch(class_1542::method_5655));
    }

    /** A love item entity just under the world's bottom, about to fall out of it. */
    class_1542 voidDrop(class_1799 stack) {
        class_3218 world = overworld();
        // Starts 0.4 below the world's minimum y with no velocity, so it is already out of the
        // world on the next tick.
        class_1542 item = new class_1542(world, 8.5, world.method_31607() - 0.4, 8.5, stack);
        item.method_18799(class_243.field_1353);
        world.method_8649(item);
        return item;
    }
}
