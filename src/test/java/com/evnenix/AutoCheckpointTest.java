/*
 * Drives the server tick by tick and checks the automatic checkpoints. These are the timed save
 * for each living player, the save held back while someone is burning or hurt, the hardcore
 * interval taken from config minutes, saves on completed task advancements, and the chance-rolled
 * save after a sleep of at least 100 ticks. A save is detected by counting chat lines equal to
 * TIMED or SAVED, or by reading Health from the stored player snapshot.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Random;

import net.minecraft.class_161;
import net.minecraft.class_185;
import net.minecraft.class_189;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The checkpoints the mod takes by itself: timed, on advancements and after a sleep. */
class AutoCheckpointTest extends GameTest {
    /**
     * Compared with equals, so the section-sign format codes must match exactly; each test sets
     * rbdShowMessage to true before expecting them.
     */
    static final String TIMED = "§5[Re:Zero] Temporal checkpoint saved.", SAVED = "§d[Re:Zero] Checkpoint saved.";

    void rule(String name, String value) { assertTrue(server.method_3767().set(name, value)); }

    /**
     * Reads the Health float from the player's current checkpoint snapshot; the checkpoint a join
     * takes means one exists from the start.
     */
    static float savedHealth(class_3222 p) { return EventsHandler.getCheckpoint(p).playerSnapshot.method_10583("Health"); }

    /**
     * Counts the messages equal to the line, so the count shows how many saves were announced.
     */
    static long told(class_3222 p, String line) { return p.messages.stream().filter(line::equals).count(); }

    /** Two players in, past the re-capture a join schedules, with timed checkpoints every 100 ticks from the next tick. */
    class_3222[] twoPlayersEvery100Ticks() {
        class_3222[] players = {join("Alice"), join("Bob")};
        // The interval rules are set only after these ticks, so the countdown for the first timed
        // save starts here.
        tick(21);
        rule("rbdShowMessage", "true");
        // With min and max equal, the interval is exactly 100 ticks and no random spread applies.
        rule("rbdMinTime", "100");
        rule("rbdMaxTime", "100");
        return players;
    }

    @Test
    void everyLivingPlayerGetsATimedCheckpoint() {
        class_3222[] p = twoPlayersEvery100Ticks();
        p[0].method_6033(15);
        p[1].method_6033(16);
        // At tick 99 the snapshot still holds the full 20 health from the join; the 100th tick
        // takes the timed save with 15 and 16.
        tick(99);
        assertEquals(20f, savedHealth(p[0]));
        tick(1);
        assertEquals(15f, savedHealth(p[0]));
        assertEquals(16f, savedHealth(p[1]));
        // Bob is saved and told once as well.
        assertEquals(1, told(p[1], TIMED));
    }

    @Test
    void anUnsafePlayerHoldsTheCheckpointUpToAMinute() {
        class_3222[] p = twoPlayersEvery100Ticks();
        // The save due at tick 100 is held while Bob burns for 110 ticks; a held save is retried
        // every 20 ticks, so the first retry after the fire ends is at tick 120.
        p[1].setFireTicks(110);
        tick(119);
        assertEquals(0, told(p[0], TIMED), "held while Bob burns");
        tick(1);
        assertEquals(1, told(p[0], TIMED), "saved at the first poll after the fire went out");

        p[0].method_6033(10);
        // From the save at 120 the next one is due at 220; held 60 times at 20 ticks each, it is
        // forced at 220 + 1200 = 1420, and 1299 ticks stop one short of that.
        tick(1299);
        assertEquals(1, told(p[0], TIMED), "held while Alice is at half health");
        tick(1);
        assertEquals(2, told(p[0], TIMED), "saved anyway after 60 holds");
        // The forced save records her health as it is, 10.
        assertEquals(10f, savedHealth(p[0]));
    }

    @Test
    void hardcoreTimeTakesTheIntervalFromTheConfigMinutes() throws IOException {
        // One minute for both bounds gives a fixed 1200-tick interval once rbdHardcoreTime is on,
        // in place of the 100-tick rules.
        config("hardcoreMinMinutes=1\nhardcoreMaxMinutes=1\n");
        class_3222 alice = twoPlayersEvery100Ticks()[0];
        rule("rbdHardcoreTime", "true");
        // Counting from when the rule is set: nothing at tick 1199, the save at 1200.
        tick(1199);
        assertEquals(0, told(alice, TIMED));
        tick(1);
        assertEquals(1, told(alice, TIMED));
    }

    @Test
    void aCompletedTaskAdvancementSavesACheckpoint() {
        class_3222 alice = join("Alice");
        rule("rbdShowMessage", "true");
        // Two criteria, so completing "a" alone leaves it unfinished.
        class_161 twoSteps = advancement("minecraft:story/two_steps", class_189.field_1250, "a", "b");
        class_161 doomed = advancement("doomedmatu:secret", class_189.field_1250, "a");
        class_161 challenge = advancement("minecraft:adventure/hard", class_189.field_1254, "a");
        // Built without display data, so this advancement has no frame.
        class_161 hidden = new class_161(new class_2960("minecraft:recipes/hidden"), null, "a");
        server.method_3851().add(hidden);
        class_161 task = advancement("minecraft:story/task", class_189.field_1250, "a");

        // These completions save nothing: one is outside the minecraft namespace, one has a
        // challenge frame, and one has no display.
        for (class_161 a : new class_161[]{doomed, challenge, hidden}) alice.advancementTracker.method_12878(a, "a");
        alice.advancementTracker.method_12878(twoSteps, "a");
        assertEquals(0, told(alice, SAVED));
        int history = EventsHandler.getCheckpointHistory(alice).size();
        // Granting the second criterion completes the task, which adds one history entry as well
        // as the message.
        alice.advancementTracker.method_12878(twoSteps, "b");
        assertEquals(1, told(alice, SAVED));
        assertEquals(history + 1, EventsHandler.getCheckpointHistory(alice).size());

        rule("rbdAdvancements", "false");
        // With rbdAdvancements off, completing a task advancement no longer saves.
        alice.advancementTracker.method_12878(task, "a");
        assertEquals(1, told(alice, SAVED));
    }

    class_161 advancement(String id, class_189 frame, String... criteria) {
        class_161 a = new class_161(new class_2960(id), new class_185(frame), criteria);
        server.method_3851().add(a);
        return a;
    }

    @Test
    void onlyAFullSleepRollsTheSleepCheckpoint() throws Exception {
        // Fix the mod's dice on a throw under 5, so the gate decides and not the luck.
        Field f = EventsHandler.class.getDeclaredField("random");
        f.setAccessible(true);
        // Tries seeds from 0 upward until a fresh java.util.Random's first nextInt(100) is below
        // 5.
        long seed = 0;
        while (new Random(seed).nextInt(100) >= 5) seed++;
        // Timed saves are off, so any SAVED line must come from the sleep.
        rule("rbdAutoCheckpoint", "false");
        rule("rbdShowMessage", "true");
        class_3222 alice = join("Alice");
        tick(21);
        ((Random) f.get(null)).setSeed(seed);

        class_2338 bed = alice.method_24515();
        alice.sleep(bed);
        // Waking after 99 ticks is one tick short of the 100 that the second sleep reaches.
        tick(99);
        alice.wakeUp();
        tick(2);
        assertEquals(0, told(alice, SAVED), "a short sleep rolls nothing");
        alice.sleep(bed);
        // A 100-tick sleep is enough; the save is announced one tick after waking.
        tick(100);
        alice.wakeUp();
        tick(1);
        assertEquals(1, told(alice, SAVED));
    }
}
