/*
 * Drives the fall-death roll by faking client movement: one report high up, then a landed one back
 * at the start height. With the chance at 100% and a 20-block minimum, a 20-block fall leaves the
 * holder silent at 3 health until the next server task. A further 40-block fall sends only the
 * cutscene packet, opens FallDeathScreen and plays the English voice. A shorter fall, or a roll at
 * 0%, sends no cutscene.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.evnenix.client.FallDeathScreen;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The fall-death roll as players land. */
class FallDeathTest extends GameTest {
    class_3222 alice;

    @BeforeEach
    void holder() throws Exception {
        // Config is set before the join; 25 ticks let the join's work finish, and clearing the
        // packets gives each test an empty log.
        config("fallDeathChancePercent=100\nfallDeathMinBlocks=20\n");
        alice = join("Alice");
        console("rbd grantauthority Alice");
        tick(25);
        packets(alice).clear();
    }

    /** The client reports the player up in the air, then landed back where they were. */
    void fall(float blocks) {
        // Only y differs between the two reports, so the fall height equals blocks; the second
        // call's true flag marks the landing.
        double x = alice.method_23317(), y = alice.method_23318(), z = alice.method_23321();
        alice.field_13987.onPlayerMove(x, y + blocks, z, false);
        alice.field_13987.onPlayerMove(x, y, z, true);
    }

    @Test
    void aLongFallSilencesAndAFallDeathPlaysTheCutscene() {
        server.method_3767().set("rbdWhoAreYouEnglish", "true");
        fall(20);
        assertTrue(alice.method_5701());
        assertEquals(3f, alice.method_6032());
        tick(1);
        assertFalse(alice.method_5701(), "the silence lifts with the next server task");
        assertEquals(List.of(), packets(alice));

        tick(20);
        fall(40);
        assertEquals(List.of(RbdNetwork.FALL_CUTSCENE), packets(alice));
        tick(1);
        assertFalse(packets(alice).contains(RbdNetwork.FLASHBACK));
        assertTrue(class_310.method_1551().field_1755 instanceof FallDeathScreen);
        assertTrue(class_310.method_1551().method_1483().played().contains(class_1109.method_4758(RbdMain.WITCH_FALL_VOICE_EN, 1.0f)));
    }

    @Test
    void aShortFallOrAMissSendsNothing() throws Exception {
        // With 15 damage taken first, the 19-block fall is one short of the minimum and is not
        // rolled, and the ordinary fall then kills her, so she is rewound.
        alice.method_5643(alice.method_48923().method_48830(), 15f);
        tick(20);
        fall(19);
        assertFalse(alice.method_5701());
        assertFalse(packets(alice).contains(RbdNetwork.FALL_CUTSCENE));
        tick(1);
        assertTrue(packets(alice).contains(RbdNetwork.LOOP_START), "the holder was rewound");

        // With the chance at 0, even a 40-block fall never becomes a fall death.
        config("fallDeathChancePercent=0\n");
        tick(20);
        fall(40);
        assertFalse(alice.method_5701());
        assertFalse(packets(alice).contains(RbdNetwork.FALL_CUTSCENE));
    }
}
