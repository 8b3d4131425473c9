/*
 * Unlike Minecraft's server, which runs its own loop at twenty ticks a second and logs console
 * messages, this ticks only when the host calls tick, and it prints each console message and keeps
 * it in consoleMessages.
 */
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

// Stand-in for Minecraft's MinecraftServer: a world folder with three dimensions, the players, commands and
// a tick loop that the host drives (start, tick, stop). Its own messages (the console) are printed and kept.
public class MinecraftServer implements class_2165 {
    private final Path worldDir;
    private final class_31 properties = new class_31();
    private final class_1928 gameRules = new class_1928();
    private final class_5455 registryManager = new class_5455();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final class_2995 scoreboard = new class_2995();
    private final class_3004 bossBarManager = new class_3004();
    private final class_2989 advancementLoader = new class_2989();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    public final List<String> consoleMessages = new ArrayList<>();
    private int ticks;
    private boolean running;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir.toAbsolutePath(); }

    public class_5455 getRegistryManager() { return registryManager; }

    /** Starts the mods (once per process), loads level.dat, makes the worlds, registers commands. */
    public void start() {
        FabricLoader.getInstance().startMods();
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't make the world folder", e);
        }
        File level = worldDir.resolve("level.dat").toFile();
        if (level.exists()) {
            try {
                class_2487 data = class_2507.method_30613(level).method_10562("Data");
                properties.readNbt(data);
                class_2487 rules = data.method_10562("GameRules");
                for (String k : rules.method_10541()) gameRules.set(k, rules.method_10558(k));
            } catch (IOException e) {
                throw new RuntimeException("Couldn't read level.dat", e);
            }
        }
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181))
            worlds.put(key, new class_3218(this, key, properties, class_2874.method_12488(key, worldDir)));
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), new class_7157(), class_2170.class_5364.field_25421);
        class_2338 spawn = method_30002().method_43126();
        // Only the 3 by 3 chunks around spawn are loaded at start, a smaller area than Minecraft
        // prepares.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++) method_30002().method_8497((spawn.method_10263() >> 4) + x, (spawn.method_10260() >> 4) + z);
        running = true;
        // SERVER_STARTING is never fired here, whereas Fabric fires it before the worlds load.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One server tick: the worlds, then the queued tasks, then the end-of-tick event. */
    public void tick() {
        ticks++;
        for (class_3218 w : worlds.values()) w.tick();
        int n = tasks.size();
        for (int i = 0; i < n && !tasks.isEmpty(); i++) tasks.poll().run();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        if (!running) return;
        // SERVER_STOPPED is never fired after saving, unlike on Fabric's server.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerManager.disconnectAll();
        for (class_3218 w : worlds.values()) w.save();
        class_2487 data = properties.toNbt();
        class_2487 rules = new class_2487();
        for (var key : class_1928.keys().keySet()) rules.method_10582(key.method_20771(), gameRules.valueOf(key));
        data.method_10566("GameRules", rules);
        class_2487 root = new class_2487();
        root.method_10566("Data", data);
        try {
            Files.createDirectories(worldDir);
            class_2507.method_30614(root, worldDir.resolve("level.dat").toFile());
        } catch (IOException e) {
            throw new RuntimeException("Couldn't write level.dat", e);
        }
        running = false;
    }

    public boolean isRunning() { return running; }

    public void method_18858(Runnable task) { tasks.add(task); } // send

    public void execute(Runnable task) { tasks.add(task); }

    public void onChunkLoaded(class_3218 world, class_2818 chunk) { ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, chunk); }

    public void method_43496(class_2561 message) { // sendMessage
        consoleMessages.add(message.getString());
        System.out.println("[Server] " + message.getString());
    }

    /** A command typed at the console (permission level 4). */
    public int runConsoleCommand(String line) {
        return commandManager.method_44252(new class_2168(this, 4, "Server", null, this), line);
    }

    public class_2170 method_3734() { return commandManager; } // getCommandManager
    public Iterable<class_3218> method_3738() { return worlds.values(); } // getWorlds
    public class_3324 method_3760() { return playerManager; } // getPlayerManager
    public class_1928 method_3767() { return gameRules; } // getGameRules
    public int method_3780() { return ticks; } // getTicks
    public class_3004 method_3837() { return bossBarManager; } // getBossBarManager
    public class_2995 method_3845() { return scoreboard; } // getScoreboard
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); } // getWorld
    public class_2989 method_3851() { return advancementLoader; } // getAdvancementLoader
    public Path method_27050(class_5218 path) { return worldDir.resolve(path.relativePath).normalize(); } // getSavePath
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); } // getOverworld
}
