/*
 * Keeps a per-player integer under RBD_Miasma in the persistent compound from IEntityDataSaver,
 * clamped to 0..MAX, and maps it to stages 0 to 3 through the RbdConfig thresholds. When the
 * RBD_MIASMA game rule is on, tick counts its calls and, on fixed multiples of that count, decays
 * players' values, steers nearby class_1588 entities toward staged players, and plays sounds at
 * nearby class_1493 and class_1451 entities.
 */
package com.evnenix;

import com.evnenix.util.IEntityDataSaver;

import java.util.Random;

import net.minecraft.class_11;
import net.minecraft.class_1451;
import net.minecraft.class_1493;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public final class MiasmaManager {

    public static final String MIASMA_TAG = "RBD_Miasma";
    public static final int MAX = 100;

    private static final Random RANDOM = new Random();
    /**
     * Shared by all players and advanced only on calls where the game rule is on, so the intervals
     * below count enabled calls.
     */
    private static int tickCounter = 0;

    private MiasmaManager() {}

    public static int get(class_1657 p) {
        return ((IEntityDataSaver) p).getPersistentData().method_10550(MIASMA_TAG);
    }

    public static void set(class_1657 p, int value) {
        class_2487 nbt = ((IEntityDataSaver) p).getPersistentData();
        // The stored value is clamped: 130 is stored as 100 and -5 as 0.
        nbt.method_10569(MIASMA_TAG, Math.max(0, Math.min(MAX, value)));
    }

    public static void add(class_1657 p, int delta) {
        set(p, get(p) + delta);
    }

    /**
     * The highest threshold is checked first. With thresholds of 20, 50 and 80, a value of 60
     * gives stage 2; with unordered thresholds the first match from stage 3 downward wins.
     */
    public static int stage(class_1657 p) {
        int m = get(p);
        if (m >= RbdConfig.stage3Threshold()) return 3;
        if (m >= RbdConfig.stage2Threshold()) return 2;
        if (m >= RbdConfig.stage1Threshold()) return 1;
        return 0;
    }

    public static String stageName(int stage) {
        return switch (stage) {
            case 1 -> "Faint";
            case 2 -> "Reeking";
            case 3 -> "Drenched";
            default -> "None";
        };
    }

    public static void tick(MinecraftServer server) {

        if (!server.method_30002().method_8450().method_8355(ModGameRules.RBD_MIASMA)) return;
        tickCounter++;

        // On every 1200th, 40th and 300th counted call; at 1200 all three fire together, because
        // 1200 is a multiple of both 40 and 300.
        boolean decayTick = tickCounter % 1200 == 0;
        boolean attractTick = tickCounter % 40 == 0;
        boolean animalTick = tickCounter % 300 == 0;

        if (!decayTick && !attractTick && !animalTick) return;

        for (class_3222 player : server.method_3760().method_14571()) {

            // Decay applies only to players passing method_5805 and happens before the stage is
            // read, so the decayed value decides this call.
            if (decayTick && player.method_5805()) {
                add(player, -RbdConfig.miasmaDecayPerMinute());
            }

            int stage = stage(player);
            if (stage == 0) continue;
            // Players failing method_5805 or with method_7337 or method_7325 true are skipped for
            // attraction and sounds, though decay already applied to none of the dead ones.
            if (!player.method_5805() || player.method_7337() || player.method_7325()) continue;

            if (attractTick) {
                int radius = switch (stage) {
                    case 1 -> RbdConfig.stage1Radius();
                    case 2 -> RbdConfig.stage2Radius();
                    default -> RbdConfig.stage3Radius();
                };
                // Squared so that it compares directly with method_5858; a distance of 10 becomes
                // 100.
                double attractDistSqr = (double) RbdConfig.miasmaAttractDistance()
                        * RbdConfig.miasmaAttractDistance();
                for (class_1588 monster : player.method_51469().method_18467(class_1588.class,
                        player.method_5829().method_1014(radius))) {
                    if (!monster.method_5805() || monster.method_5987() || monster.method_5968() != null) continue;
                    if (monster.method_5858(player) > attractDistSqr) {
                        // Far away: walk towards the player unless already pathing close to them.
                        class_11 cur = monster.method_5942().method_6345();
                        // Re-paths only when the entity has no path, when method_46 is true, or
                        // when the path end lies more than 16.0 by method_10262 from the player's
                        // block position.
                        if (cur == null || cur.method_46()
                                || cur.method_48().method_10262(player.method_24515()) > 16.0) {
                            monster.method_5942().method_6335(player, 1.0);
                        }
                    } else if (monster.method_5985().method_6369(player)) {
                        // Close and in sight: target the player.
                        monster.method_5980(player);
                    }
                }
            }

            if (animalTick && stage >= 2) {
                for (class_1493 wolf : player.method_51469().method_18467(class_1493.class,
                        player.method_5829().method_1014(12.0))) {
                    // Each wolf and cat rolls on its own: nextInt(100) below 40 is 40 of 100
                    // outcomes, and the pitch falls between 0.9 and 1.1.
                    if (RANDOM.nextInt(100) < 40) {
                        player.method_51469().method_43128(null, wolf.method_23317(), wolf.method_23318(), wolf.method_23321(),
                                class_3417.field_14575, class_3419.field_15254, 1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }
                for (class_1451 cat : player.method_51469().method_18467(class_1451.class,
                        player.method_5829().method_1014(12.0))) {
                    if (RANDOM.nextInt(100) < 40) {
                        player.method_51469().method_43128(null, cat.method_23317(), cat.method_23318(), cat.method_23321(),
                                class_3417.field_14938, class_3419.field_15254, 1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }
            }
        }
    }

}
