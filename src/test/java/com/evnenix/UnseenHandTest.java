/*
 * Follows an Unseen Hand through its life as the world ticks. It is summoned at an anchor, moves
 * to a grip point in front of its target, and closes unless summoned open. It cannot be damaged,
 * it saves and reloads as the same entity, and it removes itself on the tick after 100.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The Unseen Hand as the world ticks it. */
class UnseenHandTest extends GameTest {
    @Test
    void aHandReachesClosesAndLeaves() {
        class_3222 alice = join("Alice");
        alice.method_36456(90f);
        tick(1);
        // Two hands on Alice with the same numbers, one summoned with true and one with false, so
        // only the first closes.
        UnseenHandEntity hand = UnseenHandEntity.summon(alice, 100, 60, true);
        UnseenHandEntity open = UnseenHandEntity.summon(alice, 100, 60, false);
        assertEquals(2, overworld().method_8390(UnseenHandEntity.class, alice.method_5829().method_1014(16), null).size());
        assertEquals(hand.anchor(), hand.method_19538());
        assertSame(alice, hand.getTarget());

        // The grip point is the eye position plus GRIP_DISTANCE along the look vector, lowered by
        // 0.18.
        class_243 grip = alice.method_33571().method_1019(alice.method_5828(1.0F).method_1021(UnseenHandEntity.GRIP_DISTANCE)).method_1031(0, -0.18, 0);
        assertTrue(hand.anchor().method_1022(grip) > 3);
        // After 52 ticks the hand sits exactly on the grip point but has not fully closed; by tick
        // 60, the second number passed to summon, grip(0) reads 1.
        tick(52);
        assertEquals(0, hand.method_19538().method_1022(grip), 1e-6, "fully reached in front of the target");
        assertTrue(hand.grip(0) < 1);
        tick(8);
        assertEquals(1f, hand.grip(0));
        assertEquals(0f, open.grip(0));
        assertFalse(hand.method_5643(overworld().method_48963().method_48830(), 100f));

        class_2487 nbt = new class_2487();
        // The saved tags rebuild an UnseenHandEntity with the same UUID and position.
        assertTrue(hand.method_5786(nbt));
        class_1297 loaded = class_1299.method_17842(nbt, overworld(), e -> e);
        assertInstanceOf(UnseenHandEntity.class, loaded);
        assertEquals(hand.method_5667(), loaded.method_5667());
        assertEquals(hand.method_19538(), loaded.method_19538());

        // 52 + 8 + 40 is 100 ticks, the first number passed to summon; the hand is still alive
        // then and is gone one tick later.
        tick(40);
        assertTrue(hand.method_5805());
        tick(1);
        assertTrue(hand.method_31481());
        assertTrue(overworld().method_8390(UnseenHandEntity.class, alice.method_5829().method_1014(16), null).isEmpty());
    }
}
