/*
 * Defines the channel identifiers under RbdMain.MODID and one static helper per message that sends
 * a single packet to one player. Every helper swallows any Throwable, so a failed send never
 * reaches the caller. Most payloads are empty; loop start and the fall cutscene carry one boolean,
 * and the taboo scene carries one int.
 */
package com.evnenix;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class RbdNetwork {

    public static final class_2960 LOOP_START = new class_2960(RbdMain.MODID, "loop_start");
    public static final class_2960 CHAT_REWIND = new class_2960(RbdMain.MODID, "chat_rewind");
    public static final class_2960 FLASHBACK = new class_2960(RbdMain.MODID, "flashback");
    public static final class_2960 BLACK_SCREEN = new class_2960(RbdMain.MODID, "black_screen");
    public static final class_2960 TEST_FLASHBACK = new class_2960(RbdMain.MODID, "test_flashback");
    public static final class_2960 FALL_CUTSCENE = new class_2960(RbdMain.MODID, "fall_cutscene");
    public static final class_2960 TABOO_SCENE = new class_2960(RbdMain.MODID, "taboo_scene");

    private RbdNetwork() {}

    public static void chatRewind(class_3222 player) {
        try {
            // The buffer is sent empty, so the receiver reads nothing from it.
            ServerPlayNetworking.send(player, CHAT_REWIND, new class_2540(Unpooled.buffer()));
        } catch (Throwable ignored) {
        }
    }

    public static void loopStart(class_3222 player) {
        // The one-argument form always sends rewind as false.
        loopStart(player, false);
    }

    public static void loopStart(class_3222 player, boolean rewind) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            // The receiver must read exactly this one boolean.
            buf.writeBoolean(rewind);
            ServerPlayNetworking.send(player, LOOP_START, buf);
        } catch (Throwable ignored) {
        }
    }

    public static void blackScreen(class_3222 player) {
        try {
            ServerPlayNetworking.send(player, BLACK_SCREEN, new class_2540(Unpooled.buffer()));
        } catch (Throwable ignored) {
        }
    }

    public static void flashback(class_3222 player) {
        try {
            ServerPlayNetworking.send(player, FLASHBACK, new class_2540(Unpooled.buffer()));
        } catch (Throwable ignored) {
        }
    }

    public static void tabooScene(class_3222 player, int stage) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            // The stage is written with method_10804, so the receiver must read it with the
            // matching reader.
            buf.method_10804(stage);
            ServerPlayNetworking.send(player, TABOO_SCENE, buf);
        } catch (Throwable ignored) {
        }
    }

    public static void testFlashback(class_3222 player) {
        try {
            ServerPlayNetworking.send(player, TEST_FLASHBACK, new class_2540(Unpooled.buffer()));
        } catch (Throwable ignored) {
        }
    }

    public static void fallDeathCutscene(class_3222 player, boolean english) {
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            // The english flag is the only value written.
            buf.writeBoolean(english);
            ServerPlayNetworking.send(player, FALL_CUTSCENE, buf);
        } catch (Throwable ignored) {
        }
    }
}
