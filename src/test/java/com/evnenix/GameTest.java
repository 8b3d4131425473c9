package com.evnenix;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shared set-up for the tests: a stand-in server with the mod loaded and the client stand-in attached, a
 * fresh world for each test, and the few things players do.
 */
abstract class GameTest {
    static final Path RUN_DIR;

    static {
        try {
            RUN_DIR = Files.createTempDirectory("rbd-run");
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("fabric.gameDir", RUN_DIR.toString());
    }

    @TempDir
    Path worldDir;
    MinecraftServer server;

    @BeforeEach
    void boot() throws Exception {
        beforeBoot();
        server = Main.boot(worldDir.resolve("world"));
    }

    /** Runs before the server starts (and, in a new JVM, before the mod's start). */
    void beforeBoot() throws Exception { }

    @AfterEach
    void stop() throws Exception {
        if (server != null && server.isRunning()) server.stop();
        config("");
    }

    static final Path CONFIG = RUN_DIR.resolve("config").resolve("rbd.properties");

    /** Writes config/rbd.properties (empty text: every default) and has the mod load it again. */
    static void config(String text) throws java.io.IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, text);
        RbdConfig.load();
    }

    class_3218 overworld() { return server.method_30002(); }

    class_3222 join(String name) { return Main.join(server, name); }

    void tick(int n) { Main.tick(server, n); }

    int console(String command) { return server.runConsoleCommand(command); }

    /** The player takes lethal damage, as /kill deals it. */
    static void kill(class_3222 player) { player.method_5768(); }

    /** The mod's own data kept on an entity (saved as RBD_Data). */
    static net.minecraft.class_2487 data(net.minecraft.class_1297 entity) {
        return ((com.evnenix.util.IEntityDataSaver) entity).getPersistentData();
    }

    /** What the player's client received, by channel, in order. */
    static java.util.List<class_2960> packets(class_3222 player) { return ServerPlayNetworking.sentTo(player.method_5667()); }
}
