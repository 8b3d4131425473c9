/*
 * Drives the /rbd command tree the way players and the console use it. Lines go in through chat()
 * or console(), and each test asserts on three things: the colour-coded reply text, console()'s
 * return (1 when a command acts, 0 when it refuses), and the state the command leaves in
 * EventsHandler, MiasmaManager, RbdSavedData or WorldRewindManager. Server settings such as
 * rbdAllHolder and rbdHardcoreMode are switched per test through method_3767().set. Operator level
 * 2, granted by op(), decides whether the operator forms run at all, as the last test checks.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2595;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The /rbd commands as players type them into chat and operators at the console. */
class RbdCommandTest extends GameTest {

    /**
     * Goes through the same chat path a typed line takes, so any command reply lands in the
     * player's messages list.
     */
    void chat(class_3222 player, String line) { server.method_3760().chat(player, line); }

    /**
     * Grants level 2 by the profile name; without it every operator form in the last test is
     * refused.
     */
    void op(class_3222 player) { server.method_3760().op(player.method_7334().getName(), 2); }

    /**
     * Throws on an empty list, so it is only read after a command has answered.
     */
    static String last(List<String> messages) { return messages.get(messages.size() - 1); }

    @Test
    void saveCheckpointsEveryLivingPlayerAndResetsTheJournal() {
        class_3222 alice = join("Alice"), bob = join("Bob"), carol = join("Carol");
        // Carol is taken out of the living before the save, which is why her history stays at the
        // single join checkpoint while Alice and Bob each gain one.
        carol.method_5768();
        class_2338 pos = new class_2338(4, 64, 4);
        // The stone goes down before the save, so a rewind only keeps it if the save resets the
        // block journal.
        overworld().method_8501(pos, class_2246.field_10340.method_9564());
        chat(bob, "/rbd save");
        assertEquals("§d[Re:Zero] Manual checkpoint saved!", last(bob.messages));
        assertEquals(2, EventsHandler.getCheckpointHistory(alice).size());
        assertEquals(2, EventsHandler.getCheckpointHistory(bob).size());
        assertEquals(1, EventsHandler.getCheckpointHistory(carol).size());
        // With the journal just reset there is nothing to undo, and the stone must survive.
        WorldRewindManager.rewind(overworld());
        assertSame(class_2246.field_10340, overworld().method_8320(pos).method_26204());
    }

    @Test
    void statusShowsAuthorityScentAndCheckpointAge() throws Exception {
        class_3222 alice = join("Alice");
        chat(alice, "/rbd status");
        // Minutes are pinned to 0 and the seconds may be any single digit, since only a moment has
        // passed since the join checkpoint.
        assertTrue(last(alice.messages).matches("§5\\[Re:Zero] §dAlice§7 — authority: §7no§7, scent: §d0§7 \\(None\\), checkpoint: §d0m \\ds ago"),
                last(alice.messages));
        // The setting alone is enough for status to report authority, even though Alice's own flag
        // was never set.
        server.method_3767().set("rbdAllHolder", "true");
        chat(alice, "/rbd status");
        assertTrue(last(alice.messages).contains("authority: §dyes"));

        // a player locked out of the timeline is never captured: no checkpoint
        String name = "NeverCaptured";
        // A name-based UUID built from "OfflinePlayer:" and the name; the player file written
        // under it is the one join(name) reads, so the player arrives already locked.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_2487 data = new class_2487(), rbd = new class_2487();
        rbd.method_10556("RBD_HardcoreLocked", true);
        data.method_10566("RBD_Data", rbd);
        data.method_10582("Dimension", "minecraft:overworld");
        java.nio.file.Path dir = worldDir.resolve("world/playerdata");
        java.nio.file.Files.createDirectories(dir);
        // Written into world/playerdata before the join, so the lock is present from the player's
        // first tick.
        class_2507.method_30614(data, dir.resolve(id + ".dat").toFile());
        join(name);
        // A player who was never captured shows "none" instead of an age.
        assertEquals(1, console("rbd status " + name));
        assertTrue(last(server.consoleMessages).endsWith("checkpoint: §dnone"));

        // Alice was never made operator, so naming another player is refused with a red §c line.
        chat(alice, "/rbd status " + name);
        assertTrue(last(alice.messages).startsWith("§c"));
    }

    @Test
    void miasmaSetStoresTheValueWithinItsBounds() {
        class_3222 alice = join("Alice"), bob = join("Bob");
        op(alice);
        chat(alice, "/rbd miasma Bob set 60");
        assertEquals("§5[Re:Zero] Bob's scent set to 60.", last(alice.messages));
        // The value is stored as given, and status reports 60 as "Reeking".
        assertEquals(60, MiasmaManager.get(bob));
        chat(bob, "/rbd status");
        assertTrue(last(bob.messages).contains("scent: §d60§7 (Reeking)"));
        // 130 fails argument parsing against the upper bound of 100 before the command body runs.
        chat(alice, "/rbd miasma Bob set 130");
        assertEquals("§cInteger must not be more than 100, found 130", last(alice.messages));
        // The console gets 0 for an out-of-range value, a non-number and an unknown player alike;
        // the final check shows none of them touched the stored 60.
        assertEquals(0, console("rbd miasma Bob set 130"));
        assertEquals(0, console("rbd miasma Bob set lots"));
        assertEquals(0, console("rbd miasma Nobody set 10"));
        assertEquals("§cNo player was found", last(server.consoleMessages));
        assertEquals(60, MiasmaManager.get(bob));
    }

    @Test
    void grantAuthorityOnceOnly() {
        class_3222 alice = join("Alice");
        // The first grant sets the flag, reports to the console and tells the player.
        assertEquals(1, console("rbd grantauthority Alice"));
        assertTrue(EventsHandler.isHolderFlag(alice));
        assertEquals("§5[Re:Zero] Return by Death granted to Alice.", last(server.consoleMessages));
        assertEquals("§5[Re:Zero] §oThe witch's love has found you.", last(alice.messages));
        // A second grant finds the flag already set and returns 0 without changing anything.
        assertEquals(0, console("rbd grantauthority Alice"));
        assertTrue(last(server.consoleMessages).contains("Alice already carries Return by Death."));
    }

    @Test
    void removeAuthorityClearsTheFlagAndTheOwnClaim() {
        class_3222 alice = join("Alice"), bob = join("Bob");
        op(alice);
        RbdSavedData data = RbdSavedData.get(server);
        EventsHandler.setHolder(alice, true);
        // Alice holds both the flag and the single-holder claim, so revoking herself must clear
        // both.
        data.setSingleHolder(alice.method_5667());
        chat(alice, "/rbd removeauthority");
        assertFalse(EventsHandler.isHolderFlag(alice));
        assertNull(data.getSingleHolder());
        assertEquals("§5[Re:Zero] §oThe witch's authority has left you.", last(alice.messages));

        // another player's claim stays when a holder without it is revoked
        EventsHandler.setHolder(alice, true);
        // The claim now belongs to Bob, so revoking Alice drops only her flag.
        data.setSingleHolder(bob.method_5667());
        assertEquals(1, console("rbd removeauthority Alice"));
        assertEquals(bob.method_5667(), data.getSingleHolder());
        // With the flag already gone, a repeat returns 0.
        assertEquals(0, console("rbd removeauthority Alice"));
        assertTrue(last(server.consoleMessages).contains("Alice does not carry Return by Death."));
    }

    @Test
    void restoreListsAndRestoresASavedCheckpoint() {
        class_3222 alice = join("Alice");
        op(alice);
        // First save captures 5 diamonds in slot 0, field_7545 at 3 and an active effect; the
        // second save captures an empty slot 0, 6, and the state after method_6012.
        alice.method_31548().method_5447(0, new class_1799(class_1802.DIAMOND, 5));
        alice.method_31548().field_7545 = 3;
        alice.method_6092(new class_1293(class_1294.field_5909, 1000, 0, false, false));
        chat(alice, "/rbd save");
        alice.method_31548().method_5447(0, class_1799.field_8037);
        alice.method_31548().field_7545 = 6;
        alice.method_6012();
        chat(alice, "/rbd save");
        alice.method_31548().method_5447(1, new class_1799(class_1802.DIRT, 2));
        // Changed after both saves: restore puts back slot 1, but the x of 10.5 is still asserted
        // afterwards, so restore leaves position alone.
        alice.method_5814(10.5, 64, 10.5);

        // Marks where the restore listing begins, so earlier replies are left out of the list.
        int told = alice.messages.size();
        chat(alice, "/rbd restore Alice");
        List<String> list = alice.messages.subList(told, alice.messages.size());
        assertTrue(list.get(0).contains("Saved checkpoints for §dAlice"));
        assertTrue(list.get(1).startsWith("  §d#1§7 — saved at §f") && list.get(1).matches(".*\\(0m \\ds ago\\)"));
        assertTrue(list.get(3).startsWith("  §d#3"));
        // A header, the three checkpoints (join plus two saves), and one more line.
        assertEquals(5, list.size());

        // A chest slot is opened in the player's container; restore must close it and leave the
        // chest's 3 diamonds untouched.
        class_2338 chestPos = new class_2338(2, 64, 5);
        overworld().method_8501(chestPos, class_2246.field_10034.method_9564());
        class_2595 chest = (class_2595) overworld().method_8321(chestPos);
        chest.method_5447(0, new class_1799(class_1802.DIAMOND, 3));
        alice.field_7512 = new class_1703();
        alice.field_7512.method_7621(new class_1735(chest, 0, 0, 0));
        // Slot 2 is the middle of three entries, the first manual save whichever end is numbered
        // first, so the checks below expect its 5 diamonds, 3 and effect.
        chat(alice, "/rbd restore Alice 2");
        assertEquals("3 minecraft:diamond", chest.method_5438(0).toString(), "the open chest keeps its items");
        assertSame(alice.field_7498, alice.field_7512);
        assertEquals(5, alice.method_31548().method_5438(0).method_7947());
        assertTrue(alice.method_31548().method_5438(1).method_7960());
        assertEquals(3, alice.method_31548().field_7545);
        assertTrue(alice.method_6059(class_1294.field_5909));
        assertEquals(10.5, alice.method_23317());
        assertEquals("§5[Re:Zero] §oThe witch returns what the timeline took.", last(alice.messages));

        class_3222 bob = join("Bob");
        // Bob has only his join checkpoint, so slot 3 is refused, and so is slot 4.
        assertEquals(0, console("rbd restore Bob 3"));
        assertTrue(last(server.consoleMessages).contains("Bob has no checkpoint in slot 3."));
        assertEquals(0, console("rbd restore Bob 4"));
    }

    @Test
    void unstuckRespawnsAndUnlocksALockedDeadPlayer() {
        // Hardcore mode leaves Alice dead until unstuck releases her.
        server.method_3767().set("rbdHardcoreMode", "true");
        class_3222 alice = join("Alice");
        alice.method_5768();
        assertTrue(alice.method_29504());
        chat(alice, "/rbd unstuck");
        // Unstuck respawns her as a new player object, so checks switch to the one the player list
        // now holds.
        class_3222 now = server.method_3760().getPlayer("Alice");
        assertNotSame(alice, now);
        assertTrue(now.method_5805());
        assertSame(class_1934.field_9215, now.getGameMode());
        assertFalse(now.method_5655());
        assertEquals("§5[Re:Zero] §oThe timeline lets go of you.", last(now.messages));

        class_3222 bob = join("Bob");
        // Bob is made invulnerable; Alice's attempt to free him does nothing, and only the console
        // form clears it.
        bob.method_5684(true);
        chat(now, "/rbd unstuck Bob");
        assertTrue(bob.method_5655());
        assertEquals(1, console("rbd unstuck Bob"));
        assertFalse(bob.method_5655());
        assertEquals("§5[Re:Zero] Freed Bob from a softlock.", last(server.consoleMessages));
    }

    @Test
    void testFlashbackEndsInARewoundDeath() {
        server.method_3767().set("rbdAllHolder", "true");
        class_3222 alice = join("Alice");
        tick(25); // the join's recapture
        class_2338 pos = new class_2338(5, 64, 5);
        overworld().method_8501(pos, class_2246.field_10340.method_9564());
        // Cleared so the list afterwards holds only what the command sent.
        packets(alice).clear();
        chat(alice, "/rbd testflashback");
        assertEquals("§5[Re:Zero] §oCapturing memories... you have 5 seconds.", last(alice.messages));
        assertEquals(List.of(RbdNetwork.TEST_FLASHBACK), packets(alice));
        // For 104 ticks only the TEST_FLASHBACK packet is out; the 105th tick sends FLASHBACK, and
        // the loop start follows.
        tick(104);
        assertEquals(1, packets(alice).size());
        tick(1);
        assertEquals(RbdNetwork.FLASHBACK, packets(alice).get(1));
        assertTrue(packets(alice).contains(RbdNetwork.LOOP_START));
        // The death is rewound in place: the same player object stays alive, the stone placed
        // after the recapture is gone, and one death's scent is added.
        assertTrue(alice.method_5805());
        assertSame(alice, server.method_3760().getPlayer("Alice"));
        assertTrue(overworld().method_8320(pos).method_26215());
        assertEquals(RbdConfig.miasmaPerDeath(), MiasmaManager.get(alice));
    }

    @Test
    void operatorFormsAreRefusedWithoutLevelTwo() {
        class_3222 alice = join("Alice"), bob = join("Bob");
        EventsHandler.setHolder(alice, true);
        // Alice holds authority but not level 2; each line must get exactly one red reply and
        // change nothing.
        for (String line : new String[]{"/rbd grantauthority Bob", "/rbd miasma Bob set 60", "/rbd removeauthority",
                "/rbd restore Alice 1", "/rbd unstuck Bob"}) {
            int told = alice.messages.size();
            chat(alice, line);
            assertEquals(told + 1, alice.messages.size(), line);
            assertTrue(last(alice.messages).startsWith("§c"), line);
        }
        assertFalse(EventsHandler.isHolderFlag(bob));
        assertTrue(EventsHandler.isHolderFlag(alice));
        assertEquals(0, MiasmaManager.get(bob));
    }
}
