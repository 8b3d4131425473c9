/*
 * Ticks miasma on a player and checks what it does. Within range, hostile mobs target her or path
 * to her, while a creative player draws none. The level drops by the configured decay every 1200
 * ticks. The rbdMiasma rule set to false pauses both the decay and the attraction. At a higher
 * level, nearby wolves and cats make sounds. sounds() counts the overworld's recorded sound
 * entries by id.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1642;
import net.minecraft.class_1934;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Miasma as the server ticks it. */
class MiasmaTest extends GameTest {
    <T extends class_1308> T spawn(class_1299<T> type, class_3222 near, double dx) {
        // Places the mob dx blocks along x from the player, at the same y and z.
        T mob = type.method_5883(overworld());
        mob.method_5814(near.method_23317() + dx, near.method_23318(), near.method_23321());
        overworld().method_8649(mob);
        return mob;
    }

    /**
     * Counts entries that start with the id followed by @, so an id that is a prefix of another id
     * is not counted with it.
     */
    long sounds(String id) { return overworld().sounds.stream().filter(s -> s.startsWith(id + "@")).count(); }

    @Test
    void miasmaDecaysAndDrawsMobsAndAnimals() {
        class_3222 alice = join("Alice");
        console("rbd miasma Alice set 30");
        // At 30 miasma, the zombie at 5 blocks should target her, the one at 11 should path to her
        // without targeting, and the one at -20 should do neither.
        class_1642 near = spawn(class_1299.ZOMBIE, alice, 5), far = spawn(class_1299.ZOMBIE, alice, 11),
                outside = spawn(class_1299.ZOMBIE, alice, -20);
        alice.method_7336(class_1934.field_9220);
        tick(40);
        assertNull(near.method_5968(), "a creative player draws nothing");
        assertNull(far.method_5942().method_6345());

        alice.method_7336(class_1934.field_9215);
        tick(40);
        assertSame(alice, near.method_5968());
        assertNull(far.method_5968());
        assertEquals(alice.method_24515(), far.method_5942().method_6345().method_48());
        tick(1);
        assertTrue(far.method_23317() < alice.method_23317() + 11, "it walks toward the player");
        assertNull(outside.method_5968());
        assertNull(outside.method_5942().method_6345());

        int before = MiasmaManager.get(alice);
        // 1200 ticks is one minute at 20 ticks per second, so exactly one decay step is expected.
        tick(1200);
        assertEquals(before - RbdConfig.miasmaDecayPerMinute(), MiasmaManager.get(alice));

        server.method_3767().set("rbdMiasma", "false");
        // With the rule off, another minute passes with no decay, and a zombie 4 blocks away is
        // not drawn.
        class_1642 late = spawn(class_1299.ZOMBIE, alice, 4);
        tick(1200);
        assertEquals(before - RbdConfig.miasmaDecayPerMinute(), MiasmaManager.get(alice));
        assertNull(late.method_5968());

        server.method_3767().set("rbdMiasma", "true");
        // At 60, with ten wolves and ten cats within 3 blocks, 600 ticks must bring growls and
        // hisses, but fewer than 20 growls.
        console("rbd miasma Alice set 60");
        for (int i = 0; i < 10; i++) {
            spawn(class_1299.WOLF, alice, 3);
            spawn(class_1299.CAT, alice, -3);
        }
        assertEquals(0, sounds("minecraft:entity.wolf.growl"));
        tick(600);
        assertTrue(sounds("minecraft:entity.wolf.growl") > 0);
        assertTrue(sounds("minecraft:entity.cat.hiss") > 0);
        assertTrue(sounds("minecraft:entity.wolf.growl") < 20, "each growls now and then");
    }
}
