/*
 * Holds the mod's tunables as static fields that start at their initialiser values. load()
 * replaces them from config/rbd.properties in the Fabric config directory, clamping integers
 * through intProp and reading booleans with Boolean.parseBoolean. After reading, load writes every
 * known key back with its resolved value through the same Properties object, so any other keys
 * already in the file are kept alongside. The static accessors return whatever the last load set,
 * or the initialisers if load has not yet run. isCompatEnabled reads a map that each load rebuilds
 * from COMPAT_KEYS.
 */
package com.evnenix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Plain {@code key=value} config at {@code config/rbd.properties}. Every integer
 * value is clamped to a range on load, and the file is rewritten so all keys
 * always show up with their current values.
 *
 * <ul>
 *   <li>{@code giveLoveOnSpawn} — if true, a brand-new player gets Satella's Love
 *       (the RBD opt-in box) on first join. Default true.</li>
 *   <li>{@code enable<Mod> = true/false} — per-mod compat toggles.</li>
 * </ul>
 */
public final class RbdConfig {
    /**
     * Resolved once, when the class is initialised, so the config directory is looked up a single
     * time.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rbd.properties");

    /**
     * The initialiser values match the defaults passed in load, so the accessors give the same
     * answers before and after loading a missing file.
     */
    private static boolean giveLoveOnSpawn = true;

    // Miasma ("scent of witch").
    private static int miasmaPerDeath = 15;
    private static int miasmaDecayPerMinute = 1;
    private static int miasmaFirstViolation = 70;
    private static int violationWindowMinutes = 10;
    /**
     * In load, each threshold is clamped on its own to 1..100; the defaults are 25, 50 and 75.
     */
    private static int stage1Threshold = 25, stage2Threshold = 50, stage3Threshold = 75;
    /**
     * Each radius is clamped on its own to 1..128 in load.
     */
    private static int stage1Radius = 12, stage2Radius = 32, stage3Radius = 40;
    private static int miasmaAttractDistance = 10;

    // Flashback / Trail of Echoes.
    private static int flashbackMinLoopMinutes = 5;
    /**
     * Percentages here and for fall death are clamped to 0..100, so 0 is allowed and turns the
     * chance off.
     */
    private static int flashbackChancePercent = 60;
    private static int flashbackShots = 10;
    private static int flashbackCaptureIntervalSeconds = 120;

    // Shattered witch's soul: fall death.
    private static int fallDeathMinBlocks = 20;
    private static int fallDeathChancePercent = 70;

    // Rewind pipeline.
    private static int checkpointEntityRadius = 128;
    /**
     * Boolean fields in this group and the echo group are read with parseBoolean. Only the text
     * "true", in any letter case, counts as true.
     */
    private static boolean safeCheckpointsOnly = true;
    private static boolean removeOrphanContraptions = true;
    private static boolean fastRewind = true;
    // Skip re-applying block entities whose tag is unchanged.
    private static boolean skipUnchangedBlockEntities = true;
    // Save the checkpoint journal asynchronously.
    private static boolean asyncJournalSave = true;

    // Respawn: echo world changes since a rewind.
    private static boolean worldEcho = true;
    private static boolean echoWeather = true;
    private static boolean echoLightning = true;
    private static boolean echoSpawns = true;
    // World ticks and mob paths echoed after a rewind. Both default on.
    private static boolean echoWorldTicks = true;
    private static boolean echoMobPaths = true;
    // Fate's Convergence: whether rewound mobs walk back toward their pre-rewind
    // positions. Defaults false.
    private static boolean fateConverges = false;

    // Hardcore timing bounds, in minutes.
    private static int hardcoreMinMinutes = 20;
    /**
     * hardcoreMinMinutes and hardcoreMaxMinutes are each clamped on their own to 1..1440.
     */
    private static int hardcoreMaxMinutes = 360; // 6 hours

    // Advancement id patterns (e.g. "doomedmatu:*"), comma-separated in the file.
    private static List<String> advancementBlacklist = List.of("doomedmatu:*");

    // Audio & visuals.
    // rbdSoundVolume is a config value 0..10 (0 = silent .. 10 = full).
    // soundVolume() divides by 5, so the default of 5 gives 1.0.
    private static int rbdSoundVolume = 5;
    // When true, rewind overlays are solid black instead of translucent.
    private static boolean rbdBlackScreen = false;

    // Per-mod compat toggles. Key = the short name used after "enable" in the file
    // (e.g. "Trinkets" -> enableTrinkets).
    private static final Map<String, Boolean> compatToggles = new LinkedHashMap<>();
    /**
     * Drives both the read loop and the write-back loop. Adding a name here creates an
     * enable<Name> key that defaults to true.
     */
    private static final String[] COMPAT_KEYS = {"Trinkets", "SavedData", "LostTrinkets"};

    private RbdConfig() {}

    public static boolean giveLoveOnSpawn() { return giveLoveOnSpawn; }

    /**
     * These accessors only return the fields; the values change only when load reassigns them.
     */
    public static int miasmaPerDeath() { return miasmaPerDeath; }
    public static int miasmaDecayPerMinute() { return miasmaDecayPerMinute; }
    public static int miasmaFirstViolation() { return miasmaFirstViolation; }
    public static int violationWindowMinutes() { return violationWindowMinutes; }
    public static int stage1Threshold() { return stage1Threshold; }
    public static int stage2Threshold() { return stage2Threshold; }
    public static int stage3Threshold() { return stage3Threshold; }
    public static int stage1Radius() { return stage1Radius; }
    public static int stage2Radius() { return stage2Radius; }
    public static int stage3Radius() { return stage3Radius; }
    public static int miasmaAttractDistance() { return miasmaAttractDistance; }

    public static int flashbackMinLoopMinutes() { return flashbackMinLoopMinutes; }
    public static int flashbackChancePercent() { return flashbackChancePercent; }
    public static int flashbackShots() { return flashbackShots; }
    public static int flashbackCaptureIntervalSeconds() { return flashbackCaptureIntervalSeconds; }

    public static int fallDeathMinBlocks() { return fallDeathMinBlocks; }
    public static int fallDeathChancePercent() { return fallDeathChancePercent; }

    public static int checkpointEntityRadius() { return checkpointEntityRadius; }
    public static boolean safeCheckpointsOnly() { return safeCheckpointsOnly; }
    public static boolean removeOrphanContraptions() { return removeOrphanContraptions; }
    public static boolean fastRewind() { return fastRewind; }
    public static boolean skipUnchangedBlockEntities() { return skipUnchangedBlockEntities; }
    public static boolean asyncJournalSave() { return asyncJournalSave; }

    public static boolean worldEcho() { return worldEcho; }
    public static boolean echoWeather() { return echoWeather; }
    public static boolean echoLightning() { return echoLightning; }
    public static boolean echoSpawns() { return echoSpawns; }
    public static boolean echoWorldTicks() { return echoWorldTicks; }
    public static boolean echoMobPaths() { return echoMobPaths; }
    public static boolean fateConverges() { return fateConverges; }

    public static int hardcoreMinMinutes() { return hardcoreMinMinutes; }
    public static int hardcoreMaxMinutes() { return hardcoreMaxMinutes; }

    /**
     * Callers get an unmodifiable list: either the List.of initialiser or the result of
     * Stream.toList from load.
     */
    public static List<String> advancementBlacklist() { return advancementBlacklist; }

    /** Sound volume in 0..2; scaled from the 0..10 config value. */
    public static float soundVolume() { return rbdSoundVolume / 5.0f; }

    /** True when rewind overlays should be solid black rather than translucent. */
    public static boolean blackScreen() { return rbdBlackScreen; }

    /** Whether RBD's compat handling for {@code providerName} is enabled. Defaults true. */
    public static boolean isCompatEnabled(String providerName) {
        // Names outside COMPAT_KEYS, and any call made before load, fall back to true, so only an
        // explicit "false" in the file turns a compat handler off.
        return compatToggles.getOrDefault(providerName, true);
    }

    public static void load() {
        Properties props = new Properties();
        // A missing file leaves props empty, so every field takes its default and the store at the
        // end creates the file. A read error is only logged, and parsing then goes on with
        // whatever props holds.
        if (Files.exists(FILE)) {
            try (InputStream in = Files.newInputStream(FILE)) {
                props.load(in);
            } catch (IOException e) {
                RbdMain.LOGGER.warn("[RBD] Could not read rbd.properties, using defaults: {}", e.getMessage());
            }
        }
        // parseBoolean treats anything other than "true" as false, so a typo such as "ture" turns
        // this default-true option off.
        giveLoveOnSpawn = Boolean.parseBoolean(props.getProperty("giveLoveOnSpawn", "true"));

        // Each intProp call passes the same default as the field initialiser, together with the
        // range the value is clamped into.
        miasmaPerDeath = intProp(props, "miasmaPerDeath", 15, 0, 100);
        miasmaDecayPerMinute = intProp(props, "miasmaDecayPerMinute", 1, 0, 100);
        miasmaFirstViolation = intProp(props, "miasmaFirstViolation", 70, 0, 100);
        violationWindowMinutes = intProp(props, "violationWindowMinutes", 10, 1, 1440);
        stage1Threshold = intProp(props, "stage1Threshold", 25, 1, 100);
        stage2Threshold = intProp(props, "stage2Threshold", 50, 1, 100);
        stage3Threshold = intProp(props, "stage3Threshold", 75, 1, 100);
        stage1Radius = intProp(props, "stage1Radius", 12, 1, 128);
        stage2Radius = intProp(props, "stage2Radius", 32, 1, 128);
        stage3Radius = intProp(props, "stage3Radius", 40, 1, 128);
        miasmaAttractDistance = intProp(props, "miasmaAttractDistance", 10, 1, 64);

        flashbackMinLoopMinutes = intProp(props, "flashbackMinLoopMinutes", 5, 1, 1440);
        flashbackChancePercent = intProp(props, "flashbackChancePercent", 60, 0, 100);
        flashbackShots = intProp(props, "flashbackShots", 10, 1, 30);
        // Clamped to 5..3600 seconds, so the capture interval can never drop below five seconds.
        flashbackCaptureIntervalSeconds = intProp(props, "flashbackCaptureIntervalSeconds", 120, 5, 3600);

        fallDeathMinBlocks = intProp(props, "fallDeathMinBlocks", 20, 1, 256);
        fallDeathChancePercent = intProp(props, "fallDeathChancePercent", 70, 0, 100);

        // Clamped to 0..10, which soundVolume divides by 5 to give 0.0 to 2.0.
        rbdSoundVolume = intProp(props, "rbdSoundVolume", 5, 0, 10);
        rbdBlackScreen = Boolean.parseBoolean(props.getProperty("rbdBlackScreen", "false"));

        // Unlike most ranges here, 0 is accepted; the upper limit is 256.
        checkpointEntityRadius = intProp(props, "checkpointEntityRadius", 128, 0, 256);
        safeCheckpointsOnly = Boolean.parseBoolean(props.getProperty("safeCheckpointsOnly", "true"));
        removeOrphanContraptions = Boolean.parseBoolean(props.getProperty("removeOrphanContraptions", "true"));
        fastRewind = Boolean.parseBoolean(props.getProperty("fastRewind", "true"));
        skipUnchangedBlockEntities = Boolean.parseBoolean(props.getProperty("skipUnchangedBlockEntities", "true"));
        asyncJournalSave = Boolean.parseBoolean(props.getProperty("asyncJournalSave", "true"));

        worldEcho = Boolean.parseBoolean(props.getProperty("worldEcho", "true"));
        echoWeather = Boolean.parseBoolean(props.getProperty("echoWeather", "true"));
        echoLightning = Boolean.parseBoolean(props.getProperty("echoLightning", "true"));
        echoSpawns = Boolean.parseBoolean(props.getProperty("echoSpawns", "true"));
        echoWorldTicks = Boolean.parseBoolean(props.getProperty("echoWorldTicks", "true"));
        echoMobPaths = Boolean.parseBoolean(props.getProperty("echoMobPaths", "true"));
        fateConverges = Boolean.parseBoolean(props.getProperty("fateConverges", "false"));

        hardcoreMinMinutes = intProp(props, "hardcoreMinMinutes", 20, 1, 1440);
        hardcoreMaxMinutes = intProp(props, "hardcoreMaxMinutes", 360, 1, 1440);

        // Entries are split on commas, trimmed and dropped if empty, so "a:*, ,b:x" gives [a:*,
        // b:x]. A key that is present but blank gives an empty list, while an absent key gives the
        // default pattern.
        advancementBlacklist = Arrays.stream(
                        props.getProperty("advancementBlacklist", "doomedmatu:*").split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .toList();

        // The map is cleared and refilled, so after load every COMPAT_KEYS name maps to a non-null
        // Boolean that the write-back loop can turn into text.
        compatToggles.clear();
        for (String key : COMPAT_KEYS) {
            String propKey = "enable" + key;
            compatToggles.put(key, Boolean.parseBoolean(props.getProperty(propKey, "true")));
        }

        // Resolved values replace whatever was read. For example, stage1Radius=500 is written back
        // as 128 and a non-numeric flashbackShots is written back as 10.
        props.setProperty("giveLoveOnSpawn", String.valueOf(giveLoveOnSpawn));
        props.setProperty("miasmaPerDeath", String.valueOf(miasmaPerDeath));
        props.setProperty("miasmaDecayPerMinute", String.valueOf(miasmaDecayPerMinute));
        props.setProperty("miasmaFirstViolation", String.valueOf(miasmaFirstViolation));
        props.setProperty("violationWindowMinutes", String.valueOf(violationWindowMinutes));
        props.setProperty("stage1Threshold", String.valueOf(stage1Threshold));
        props.setProperty("stage2Threshold", String.valueOf(stage2Threshold));
        props.setProperty("stage3Threshold", String.valueOf(stage3Threshold));
        props.setProperty("stage1Radius", String.valueOf(stage1Radius));
        props.setProperty("stage2Radius", String.valueOf(stage2Radius));
        props.setProperty("stage3Radius", String.valueOf(stage3Radius));
        props.setProperty("miasmaAttractDistance", String.valueOf(miasmaAttractDistance));
        props.setProperty("flashbackMinLoopMinutes", String.valueOf(flashbackMinLoopMinutes));
        props.setProperty("flashbackChancePercent", String.valueOf(flashbackChancePercent));
        props.setProperty("flashbackShots", String.valueOf(flashbackShots));
        props.setProperty("flashbackCaptureIntervalSeconds", String.valueOf(flashbackCaptureIntervalSeconds));
        props.setProperty("fallDeathMinBlocks", String.valueOf(fallDeathMinBlocks));
        props.setProperty("fallDeathChancePercent", String.valueOf(fallDeathChancePercent));
        props.setProperty("checkpointEntityRadius", String.valueOf(checkpointEntityRadius));
        props.setProperty("safeCheckpointsOnly", String.valueOf(safeCheckpointsOnly));
        props.setProperty("removeOrphanContraptions", String.valueOf(removeOrphanContraptions));
        props.setProperty("fastRewind", String.valueOf(fastRewind));
        props.setProperty("skipUnchangedBlockEntities", String.valueOf(skipUnchangedBlockEntities));
        props.setProperty("asyncJournalSave", String.valueOf(asyncJournalSave));
        props.setProperty("worldEcho", String.valueOf(worldEcho));
        props.setProperty("echoWeather", String.valueOf(echoWeather));
        props.setProperty("echoLightning", String.valueOf(echoLightning));
        props.setProperty("echoSpawns", String.valueOf(echoSpawns));
        props.setProperty("echoWorldTicks", String.valueOf(echoWorldTicks));
        props.setProperty("echoMobPaths", String.valueOf(echoMobPaths));
        props.setProperty("fateConverges", String.valueOf(fateConverges));
        props.setProperty("hardcoreMinMinutes", String.valueOf(hardcoreMinMinutes));
        props.setProperty("hardcoreMaxMinutes", String.valueOf(hardcoreMaxMinutes));
        // Joined without spaces, so the trimmed patterns come back as "a:*,b:x" even if the file
        // had spaces.
        props.setProperty("advancementBlacklist", String.join(",", advancementBlacklist));
        props.setProperty("rbdSoundVolume", String.valueOf(rbdSoundVolume));
        props.setProperty("rbdBlackScreen", String.valueOf(rbdBlackScreen));
        for (String key : COMPAT_KEYS) {
            props.setProperty("enable" + key, String.valueOf(compatToggles.get(key)));
        }

        // The file is overwritten on every load. A write failure is only logged, and the fields
        // keep the values already resolved.
        try (OutputStream out = Files.newOutputStream(FILE)) {
            props.store(out,
                    "Return By Death config\n"
                    + "giveLoveOnSpawn: if true, new players get Satella's Love (the RBD opt-in box) on first join.\n"
                    + "enable<Mod>: per-mod compat toggles. Turning one off does NOT disable the mod itself or the\n"
                    + "base rewind (blocks/entities/inventory) -- it only disables RBD's extra handling for that mod.");
        } catch (IOException e) {
            RbdMain.LOGGER.warn("[RBD] Could not write rbd.properties: {}", e.getMessage());
        }
    }

    /**
     * An absent key parses the default. The text is trimmed, then clamped, so flashbackShots=50
     * becomes min(30, 50) = 30 and -5 becomes 1. Non-numeric text, or a number too large for an
     * int such as 99999999999, throws NumberFormatException and returns def unclamped.
     */
    private static int intProp(Properties props, String key, int def, int min, int max) {
        try {
            int v = Integer.parseInt(props.getProperty(key, String.valueOf(def)).trim());
            return Math.max(min, Math.min(max, v));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
