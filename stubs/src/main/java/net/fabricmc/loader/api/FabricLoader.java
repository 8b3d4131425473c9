// Stand-in for Fabric Loader's FabricLoader: mods found on the class path, their entry points and the run folders.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.ModFiles;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, JsonObject> mods = ModFiles.read();
    private boolean started;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Paths.get(System.getProperty("fabric.gameDir", "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    /** The client stand-in always runs in the same JVM, as in single player. */
    public EnvType getEnvironmentType() {
        return EnvType.CLIENT;
    }

    /** Creates and runs every `main` entry point, then every `client` one; only the first call does anything. */
    public synchronized void startMods() {
        if (started) {
            return;
        }
        started = true;
        for (JsonObject mod : mods.values()) {
            for (String name : entryPoints(mod, "main")) {
                ((ModInitializer) create(name)).onInitialize();
            }
        }
        for (JsonObject mod : mods.values()) {
            for (String name : entryPoints(mod, "client")) {
                ((ClientModInitializer) create(name)).onInitializeClient();
            }
        }
    }

    private static Iterable<String> entryPoints(JsonObject mod, String kind) {
        JsonObject all = mod.getAsJsonObject("entrypoints");
        return ModFiles.names(all == null ? null : all.get(kind), "value");
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entry point " + className, e);
        }
    }
}
