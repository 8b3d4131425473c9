/*
 * Checks the chat taboo. When the authority holder names it in chat, the line is cut short for
 * other players and the holder is punished. The first strike brings health down to 1, 70 scent,
 * effects, particles, a sound, a TABOO_SCENE packet, an Unseen Hand and a spell of
 * invulnerability. A second strike inside the violation window kills the holder and rewinds to the
 * checkpoint. Lines from non-holders pass untouched, as do lines sent with the rbdChatTaboo
 * setting off, and two strikes further apart than the window each count as a first strike.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;


import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_2767;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

/** The chat taboo as players type it. */
class TabooTest extends GameTest {
    /**
     * Counts Unseen Hands within 16 blocks of the player's box.
     */
    int hands(class_3222 p) { return overworld().method_8390(UnseenHandEntity.class, p.method_5829().method_1014(16), null).size(); }

    @Test
    void firstStrikeCutsTheLineAndHoldsTheHolder() {
        class_3222 alice = join("Alice"), bob = join("Bob");
        console("rbd grantauthority Alice");
        class_1642 zombie = class_1299.ZOMBIE.method_5883(overworld());
        zombie.method_5814(alice.method_23317() + 20, alice.method_23318(), alice.method_23321());
        overworld().method_8649(zombie);
        // A zombie 20 blocks off is given Alice through method_5980; the strike must clear it, as
        // the later method_5968 check shows.
        zombie.method_5980(alice);
        tick(1);
        packets(alice).clear();
        // Zero-width spaces between the letters still trip the taboo; Bob sees the line cut at
        // "rb-" and nothing after it.
        server.method_3760().chat(alice, "so about r\u200Bb\u200Bd, right");

        assertTrue(bob.messages.contains("<Alice> so about rb-"), bob.messages.toString());
        assertTrue(bob.messages.stream().noneMatch(m -> m.contains("right")));
        assertEquals(1f, alice.method_6032());
        assertEquals(70, MiasmaManager.get(alice));
        assertTrue(alice.method_6059(class_1294.field_38092));
        class_1293 slow = alice.method_6026().stream().filter(e -> e.method_5579() == class_1294.field_5909).findFirst().orElseThrow();
        // Slowness (field_5909) lasts 300 ticks, the same span the invulnerability lasts.
        assertEquals(300, slow.method_5584());
        assertTrue(overworld().particles.stream().anyMatch(p -> p.startsWith("rbd:witch_shadow x40")), overworld().particles.toString());
        assertTrue(alice.field_13987.sentPackets.stream().anyMatch(p -> p instanceof class_2767 s && s.sound().comp_349() == class_3417.field_38068));
        assertTrue(alice.messages.contains("\u00a75\u00a7oA cold hand closes around your heart. There will be no second warning."));
        assertEquals(java.util.List.of(RbdNetwork.TABOO_SCENE), packets(alice));
        assertEquals(1, hands(alice));
        assertNull(zombie.method_5968());
        assertTrue(alice.method_5655());
        // While held, the hit is refused and health stays at 1.
        assertFalse(alice.method_5643(alice.method_48923().method_48830(), 5f));
        assertEquals(1f, alice.method_6032());

        // After 300 ticks the invulnerability ends; the hand is gone one tick later, and damage
        // goes through again.
        tick(300);
        assertFalse(alice.method_5655());
        tick(1);
        assertEquals(0, hands(alice));
        assertTrue(alice.method_5643(alice.method_48923().method_48830(), 0.5f));
    }

    @Test
    void secondStrikeKillsAndTheCheckpointRewinds() {
        class_3222 alice = join("Alice");
        console("rbd grantauthority Alice");
        // The join's recapture must be in place before the strikes, so the rewind has a checkpoint
        // to return to.
        tick(25);
        server.method_3760().chat(alice, "RBD");
        // 310 ticks lets the first strike's hold run out, but it is still inside the violation
        // window.
        tick(310);
        packets(alice).clear();
        // Full-width letters in "Return" still match.
        server.method_3760().chat(alice, "I know about Ｒｅｔｕｒｎ by Death");
        assertEquals(java.util.List.of(RbdNetwork.TABOO_SCENE), packets(alice));
        // Through 349 ticks she is alive and held; the 350th tick kills her and the rewind brings
        // her back at full health.
        tick(349);
        assertTrue(alice.method_5805());
        assertTrue(alice.method_5655());
        tick(1);
        assertEquals(20f, alice.method_6032(), "killed, then rewound to the checkpoint");
        assertTrue(packets(alice).contains(RbdNetwork.LOOP_START));
        tick(5);
        assertFalse(alice.method_5643(alice.method_48923().method_48830(), 5f), "the rewind's invulnerability holds");
    }

    @Test
    void otherLinesPassAndStrikesFarApartStartOver() throws Exception {
        // A one-minute window is 1200 ticks at 20 per second, so the 1300-tick gap below lets the
        // first strike expire.
        config("violationWindowMinutes=1\n");
        class_3222 alice = join("Alice"), bob = join("Bob");
        console("rbd grantauthority Alice");
        tick(25);
        // Bob is no holder and Alice's line mentions nothing taboo; the third line passes only
        // because the taboo is switched off.
        server.method_3760().chat(bob, "rbd is great");
        server.method_3760().chat(alice, "hello there");
        server.method_3767().set("rbdChatTaboo", "false");
        server.method_3760().chat(alice, "return by death");
        assertEquals(java.util.List.of("<Bob> rbd is great", "<Alice> hello there", "<Alice> return by death"),
                bob.messages.subList(bob.messages.size() - 3, bob.messages.size()));
        assertEquals(20f, alice.method_6032());
        assertEquals(20f, bob.method_6032());

        server.method_3767().set("rbdChatTaboo", "true");
        packets(alice).clear();
        server.method_3760().chat(alice, "rbd");
        tick(1300);
        server.method_3760().chat(alice, "rbd");
        tick(360);
        // Two cut lines, two scenes and health left at 1 show that neither strike was taken as a
        // second one.
        assertEquals(2, bob.messages.stream().filter("<Alice> rb-"::equals).count(), "both were first strikes");
        assertEquals(1f, alice.method_6032(), "no kill");
        assertEquals(java.util.List.of(RbdNetwork.TABOO_SCENE, RbdNetwork.TABOO_SCENE), packets(alice));
    }
}
