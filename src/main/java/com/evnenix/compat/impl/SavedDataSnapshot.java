package com.evnenix.compat.impl;

import com.evnenix.RbdMain;
import com.evnenix.compat.IStorageSnapshot;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_26;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Captures and restores the world's <b>SavedData</b> (the {@code <id>.dat} files
 * in each dimension's {@code data/} folder).
 *
 * <pre>
 *   rbd_savedata/
 *     blobs/&lt;sha1&gt;.dat      one copy of every stored file content
 *     &lt;tick&gt;.manifest       per checkpoint: key - sha1
 * </pre>
 *
 * <p>A manifest key is the {@code data/}-relative path with {@code '/'} and
 * {@code '.'} sanitised, prefixed with {@code @<dimension id>@} for dimensions
 * other than the overworld. Restore writes back only the files whose current
 * hash differs from the manifest; files not in the manifest are left in place.
 * Old-format snapshots ({@code <tick>.dat}, one whole {@code class_2487}) are
 * still restored, by writing back every file they hold.</p>
 */
public class SavedDataSnapshot implements IStorageSnapshot {

    /**
     * Tick of the last capture. A second capture in the same tick returns the
     * same reference without scanning again.
     */
    private static long lastTick = Long.MIN_VALUE;
    /** {@link #lastTick} is only valid for the server where it was taken. */
    private static MinecraftServer lastServer;

    /**
     * Last restored reference. Applying the same reference again on the same
     * server at the same server tick is skipped.
     */
    private static long lastRestoreRef = Long.MIN_VALUE;
    /** {@link #lastRestoreRef} is only valid for the server where it was applied. */
    private static MinecraftServer lastRestoreServer;
    /** Tick of {@code lastRestoreServer} when {@link #lastRestoreRef} was applied. */
    private static int lastRestoreServerTick = -1;

    /**
     * How many checkpoint files (manifests or old snapshots) are kept; blobs
     * that no kept manifest references are deleted.
     */
    private static final int KEEP_FILES = 16;

    /** Key marking the new format; its presence implies a manifest. */
    private static final String REF = "__rbd_savedata_ref__";
    /** Extension of a snapshot manifest. */
    private static final String MANIFEST = ".manifest";
    /** Folder of the deduplicated blob store. */
    private static final String BLOBS = "blobs";

    /**
     * A stamp is only trusted when the file's mtime is older than this, so a
     * write still in progress is not taken for the final content.
     */
    private static final long RACY_MS = 2000L;

    /** Size and mtime of a file when it was hashed; {@code sure} when that mtime was old enough to trust. */
    private record Stamp(long size, FileTime mtime, String hash, boolean sure) {}

    /** Maximum depth of the walk inside a {@code data/} folder. */
    private static final int MAX_DEPTH = 2;

    /** Data file names (without extension) that are never captured or restored. */
    private static final Set<String> KEEP = Set.of(
        "rbd_data",
        "scoreboard",
        "raids", "raids_end", "random_sequences",
        "chunks", "forcedchunks",
        "reechidna_contract"
    );

    /** A file found by the scan, with its attributes. */
    private record Seen(Path file, BasicFileAttributes attrs) {}

    /** Last known stamp and hash of each file, by key. */
    private static final Map<String, Stamp> INDEX = new HashMap<>();
    /** Tick - manifest cache. */
    private static final Map<Long, class_2487> MANIFESTS = new HashMap<>();
    /** Blob hashes present on disk; loaded once per server, then kept up to date by capture and prune. */
    private static final Set<String> BLOB_SET = new HashSet<>();
    private static boolean blobSetLoaded;
    /** The {@link #INDEX}, {@link #MANIFESTS} and {@link #BLOB_SET} belong to a single server: changing world invalidates them. */
    private static MinecraftServer indexServer;
    /** Files read in full by the current capture — telemetry for the logs. */
    private static int reads;

    @Override
    public String name() {
        return "SavedData";
    }

    @Override
    public boolean isApplicable(class_3222 player) {
        return true; // world data: capture and restore independent of the player.
    }

    @Override
    public class_2487 capture(class_3222 player) {
        MinecraftServer server = player.field_13995;
        if (server == null) return null;

        long tick = server.method_30002().method_8510();
        // A second capture in the same tick on the same server returns the reference to the
        // manifest already written and skips the scan. lastTick is set only after a successful
        // write, so a failed capture scans again.
        if (tick == lastTick && server == lastServer) return ref(tick);

        // A different server instance clears INDEX, MANIFESTS and BLOB_SET, so hashes and blob
        // lists from another world are never reused.
        useIndexOf(server);

        Path folder = store(server);
        Path blobs = folder.resolve(BLOBS);
        Set<String> blobSet;
        try {
            Files.createDirectories(blobs);
            // The blob directory is listed only once per server. After that, capture and prune
            // keep the set current.
            blobSet = blobsOf(blobs);
        } catch (IOException e) {
            RbdMain.LOGGER.error("[RBD][SavedData] Cannot use {} ({}): this checkpoint keeps no SavedData",
                blobs, e.getMessage());
            return null;
        }

        class_2487 manifest = new class_2487();
        int count = 0;
        // hashOf increments reads, so it is reset here and the log counts this capture only.
        reads = 0;
        // A key that fails to hash is left out of the manifest, so a restore leaves that file as
        // it is.
        for (var f : scan(server, true).entrySet()) {
            try {
                manifest.method_10582(f.getKey(), hashOf(f.getKey(), f.getValue(), blobs, blobSet));
                count++;
            } catch (Exception e) {
                RbdMain.LOGGER.warn("[RBD][SavedData] Skip {}: {}", f.getValue().file(), e.getMessage());
            }
        }

        // With nothing captured, no manifest is written and no reference is returned.
        if (count == 0) {
            return null;
        }

        try {
            // The manifest is written before prune, so it is listed among the kept checkpoints and
            // its blobs count as live.
            class_2507.method_30614(manifest, folder.resolve(tick + MANIFEST).toFile());
            MANIFESTS.put(tick, manifest);
            prune(folder, blobs);
            lastTick = tick;
            lastServer = server;
        } catch (Exception e) {
            RbdMain.LOGGER.error("[RBD][SavedData] Could not write the manifest ({}): "
                + "this checkpoint keeps no SavedData", e.getMessage());
            return null;
        }

        RbdMain.LOGGER.info("[RBD][SavedData] Snapshot of {} SavedData files, {} read (rbd_savedata/{}{}).",
            count, reads, tick, MANIFEST);
        return ref(tick);
    }

    @Override
    public void restore(class_3222 player, class_2487 data) {
        MinecraftServer server = player.field_13995;
        if (server == null) return;

        // A reference holds only the tick. Data without REF is an old full snapshot carried inline
        // and goes straight to the loop below.
        if (data.method_10545(REF)) {
            long tick = data.method_10537(REF);
            useIndexOf(server);
            Path file = store(server).resolve(tick + MANIFEST);
            // A cached or on-disk manifest means the new format. Otherwise the old <tick>.dat is
            // tried.
            if (!(MANIFESTS.containsKey(tick) || Files.isRegularFile(file))) {
                // Old format: the whole snapshot is in <tick>.dat.
                Path old = store(server).resolve(tick + ".dat");
                try {
                    data = class_2507.method_30613(old.toFile());
                } catch (Exception e) {
                    RbdMain.LOGGER.warn("[RBD][SavedData] Snapshot {} not found ({}): "
                        + "the world's data stays as it is", old.getFileName(), e.getMessage());
                    return;
                }
            } else {
                // Same reference already applied at this server tick: nothing to do.
                if (tick == lastRestoreRef && server == lastRestoreServer
                        && server.method_3780() == lastRestoreServerTick) return;
                try {
                    // The manifest comes from the MANIFESTS cache when present and is read from
                    // disk otherwise.
                    restoreManifest(server, manifest(tick, file));
                } catch (Exception e) {
                    RbdMain.LOGGER.warn("[RBD][SavedData] Manifest {} unreadable ({}): "
                        + "the world's data stays as it is", file.getFileName(), e.getMessage());
                    return;
                }
                // These are recorded only after restoreManifest returns. An unreadable manifest
                // returns early above and leaves the guard unchanged.
                lastRestoreRef = tick;
                lastRestoreServer = server;
                lastRestoreServerTick = server.method_3780();
                return;
            }
        }

        // Old snapshot: write back every file it holds.
        int ok = 0, fail = 0;
        // Old format: every key is written back as a whole file, with no hash comparison.
        for (String key : data.method_10541()) {
            try {
                Target t = target(server, key);
                if (t == null) {
                    continue; // dimension no longer exists/did not exist
                }
                Files.createDirectories(t.file().getParent());
                class_2507.method_30614(data.method_10562(key), t.file().toFile());
                evict(t); // drop the cached copy so it is read from disk again
                ok++;
            } catch (Exception e) {
                RbdMain.LOGGER.warn("[RBD][SavedData] Error restoring '{}': {}", key, e.getMessage());
                fail++;
            }
        }
        RbdMain.LOGGER.info("[RBD][SavedData] Restore (old full copy): {} ok, {} failed.", ok, fail);
    }

    // =====================================================================
    // Store of content: SHA-1 blobs deduplicated in a directory
    // =====================================================================

    /**
     * Lists the watched {@code .dat} files of every dimension's data/ folder,
     * by key. With {@code flush}, each dimension's storage is saved first.
     */
    private Map<String, Seen> scan(MinecraftServer server, boolean flush) {
        Map<String, Seen> out = new LinkedHashMap<>();
        for (class_3218 level : server.method_3738()) {
            if (flush) {
                try { // write dirty SavedData to disk before reading it
                    level.method_17983().method_125();
                } catch (Exception e) {
                    RbdMain.LOGGER.debug("[RBD][SavedData] pre-capture flush failed: {}", e.getMessage());
                }
            }
            Path dataDir = dataDir(server, level);
            if (dataDir == null) {
                continue;
            }
            // Keys for the class_1937.field_25179 level carry no prefix. Other levels get
            // @<dimension id>@, which target() parses back.
            String prefix = level.method_27983() == class_1937.field_25179
                ? "" : "@" + level.method_27983().method_29177() + "@";
            try {
                // MAX_DEPTH 2 reaches files in data/ and one subfolder down, e.g.
                // data/sub/bar.dat. Files in data/a/b/ are not captured.
                Files.walkFileTree(dataDir, EnumSet.noneOf(FileVisitOption.class), MAX_DEPTH,
                    new SimpleFileVisitor<>() {
                    @Override
                    public FileVisitResult visitFile(Path p, BasicFileAttributes a) {
                        if (a.isRegularFile() && p.getFileName().toString().endsWith(".dat")) {
                            // Separators are normalised so keys match on every OS, e.g.
                            // "sub\bar.dat" becomes "sub/bar.dat" and then key
                            // "sub__SLASH__bar__DOT__dat".
                            String rel = dataDir.relativize(p).toString().replace('\\', '/');
                            if (shouldWatch(rel)) {
                                out.put(prefix + sanitize(rel), new Seen(p, a));
                            }
                        }
                        return FileVisitResult.CONTINUE;
                    }
                    @Override
                    public FileVisitResult visitFileFailed(Path p, IOException e) {
                        // An unreadable entry is skipped instead of ending the walk.
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                RbdMain.LOGGER.warn("[RBD][SavedData] Error scanning {}: {}", dataDir, e.getMessage());
            }
        }
        return out;
    }

    /**
     * SHA-1 of the file's bytes, reusing the stored stamp when it is trusted.
     * With {@code blobs == null} nothing is written to the store.
     */
    private static String hashOf(String key, Seen seen, Path blobs, Set<String> blobSet) throws Exception {
        BasicFileAttributes a = seen.attrs();
        Stamp s = INDEX.get(key);
        // The stored hash is reused only when the stamp is sure, size and mtime are unchanged,
        // and, when writing to the store, its blob is still known.
        if (s != null && s.sure() && s.size() == a.size() && s.mtime().equals(a.lastModifiedTime())
                && (blobs == null || blobSet.contains(s.hash()))) {
            return s.hash(); // file not touched + blob still in directory: nothing to write.
        }

        byte[] bytes = Files.readAllBytes(seen.file());
        reads++;
        // The hash is 40 lowercase hex characters and also names the blob file.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        // The stamp is only trusted once the write that created it has finished.
        INDEX.put(key, stampOf(a, hash));

        if (blobs != null && !blobSet.contains(hash)) {
            Path blob = blobs.resolve(hash + ".dat");
            if (!Files.exists(blob)) { // blob already on disk: nothing to copy.
                // The bytes go to a .tmp file first and are then moved atomically, so a blob named
                // by its hash is never seen half written.
                Path tmp = blobs.resolve(hash + ".tmp");
                Files.write(tmp, bytes);
                Files.move(tmp, blob, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            }
            // The hash is added even when the blob file already existed, so later files with the
            // same content skip the exists check.
            blobSet.add(hash);
        }
        return hash;
    }

    /** The stamp is {@code sure} once the file's mtime is older than {@link #RACY_MS}. */
    private static Stamp stampOf(BasicFileAttributes a, String hash) {
        // Example: a file modified 500 ms ago is not sure and is read again on the next capture.
        // One modified 3 s ago is sure.
        boolean sure = System.currentTimeMillis() - a.lastModifiedTime().toMillis() > RACY_MS;
        return new Stamp(a.size(), a.lastModifiedTime(), hash, sure);
    }

    /**
     * Deletes all but the newest {@link #KEEP_FILES} checkpoints, then every
     * blob no kept manifest references. A manifest that cannot be read stops
     * blob deletion for this run.
     */
    private static void prune(Path folder, Path blobs) throws IOException {
        List<Path> cps = new ArrayList<>();
        try (Stream<Path> s = Files.list(folder)) {
            s.filter(f -> {
                String n = f.getFileName().toString();
                return n.endsWith(".dat") || n.endsWith(MANIFEST);
            }).forEach(cps::add);
        }
        // Newest tick first. Manifests and old .dat snapshots share the same KEEP_FILES count.
        cps.sort(Comparator.comparingLong(SavedDataSnapshot::tickOf).reversed());
        for (int i = KEEP_FILES; i < cps.size(); i++) {
            Files.deleteIfExists(cps.get(i));
            // A deleted checkpoint's manifest is dropped from the cache too.
            MANIFESTS.remove(tickOf(cps.get(i)));
        }

        Set<String> live = new HashSet<>();
        // Only manifests add live hashes, because old .dat snapshots reference no blobs.
        for (int i = 0; i < Math.min(KEEP_FILES, cps.size()); i++) {
            Path cp = cps.get(i);
            if (cp.getFileName().toString().endsWith(MANIFEST)) {
                try {
                    class_2487 m = manifest(tickOf(cp), cp);
                    for (String k : m.method_10541()) live.add(m.method_10558(k));
                } catch (Exception e) {
                    RbdMain.LOGGER.warn("[RBD][SavedData] Manifest {} unreadable ({}): "
                        + "no blob deleted this time", cp.getFileName(), e.getMessage());
                    return; // Better to have a garbage file than to delete a blob that is still being referenced.
                }
            }
        }
        // blobsOf returns BLOB_SET itself, so it.remove() keeps the in-memory set matching the
        // deleted files.
        Iterator<String> it = blobsOf(blobs).iterator();
        while (it.hasNext()) {
            String hash = it.next();
            if (live.contains(hash)) continue;
            Files.deleteIfExists(blobs.resolve(hash + ".dat"));
            it.remove();
        }
    }

    /** Tick from a file name {@code <tick>.ext}; {@code Long.MIN_VALUE} when it has none. */
    private static long tickOf(Path f) {
        String n = f.getFileName().toString();
        try {
            // Example: "1200.manifest" gives 1200. A name without '.' makes substring throw, which
            // gives Long.MIN_VALUE.
            return Long.parseLong(n.substring(0, n.indexOf('.')));
        } catch (RuntimeException e) {
            return Long.MIN_VALUE; // unparsable names sort last and are pruned first.
        }
    }

    private static void useIndexOf(MinecraftServer server) {
        if (indexServer != server) {
            INDEX.clear();
            MANIFESTS.clear();
            BLOB_SET.clear();
            // Resetting this flag makes the next blobsOf list the new world's blob directory.
            blobSetLoaded = false;
            indexServer = server;
        }
    }

    private static Set<String> blobsOf(Path blobs) throws IOException {
        if (!blobSetLoaded) {
            try (Stream<Path> s = Files.list(blobs)) {
                s.map(f -> f.getFileName().toString())
                    .filter(n -> n.endsWith(".dat"))
                    .forEach(n -> BLOB_SET.add(n.substring(0, n.length() - 4)));
            }
            blobSetLoaded = true;
        }
        return BLOB_SET;
    }

    private static class_2487 manifest(long tick, Path file) throws IOException {
        class_2487 m = MANIFESTS.get(tick);
        if (m == null) {
            // Each manifest is read once per tick and cached. prune removes the entries of deleted
            // checkpoints.
            m = class_2507.method_30613(file.toFile());
            MANIFESTS.put(tick, m);
        }
        return m;
    }

    private static class_2487 ref(long tick) {
        class_2487 ref = new class_2487();
        // The reference carries only the tick under REF. The file list lives in the manifest on
        // disk.
        ref.method_10544(REF, tick);
        return ref;
    }

    private static Path store(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("rbd_savedata");
    }

    // =====================================================================
    // Restore: bring back only the files that have changed
    // =====================================================================

    /**
     * Writes back from the blob store each file whose current hash differs
     * from the manifest's. Keys whose dimension no longer exists are skipped;
     * files not in the manifest are left as they are.
     */
    private void restoreManifest(MinecraftServer server, class_2487 manifest) {
        Path blobs = store(server).resolve(BLOBS);
        // No flush here: the files are compared as they are on disk.
        Map<String, Seen> now = scan(server, false);
        int ok = 0, written = 0, fail = 0;
        for (String key : manifest.method_10541()) {
            try {
                Target t = target(server, key);
                if (t == null) {
                    continue;
                }
                String want = manifest.method_10558(key);
                Seen seen = now.get(key);
                // With blobs null, hashOf only hashes and writes nothing to the store. A missing
                // file gives null, which never equals want, so it is written.
                String have = seen == null ? null : hashOf(key, seen, null, null);
                if (!want.equals(have)) {
                    byte[] bytes = Files.readAllBytes(blobs.resolve(want + ".dat"));
                    Files.createDirectories(t.file().getParent());
                    Files.write(t.file(), bytes);
                    // want is recorded as this file's hash. The stamp is trusted only if the new
                    // mtime is already older than RACY_MS.
                    INDEX.put(key, stampOf(Files.readAttributes(t.file(), BasicFileAttributes.class), want));
                    written++;
                }
                // The cached copy is evicted even when the file was unchanged on disk, since the
                // in-memory copy may differ from it.
                evict(t); // drop the cached copy so it is read from disk again
                ok++;
            } catch (Exception e) {
                RbdMain.LOGGER.warn("[RBD][SavedData] Error restoring '{}': {}", key, e.getMessage());
                fail++;
            }
        }
        RbdMain.LOGGER.info("[RBD][SavedData] Restore: {} files, {} rewritten, {} failed.",
            ok, written, fail);
    }

    // =====================================================================
    // Storage controller
    // =====================================================================

    /** A key resolved to its level and file. */
    private record Target(class_3218 level, Path file, String rel) {}

    /** Resolves the target level from the key prefix; null if the dimension no longer exists. */
    private Target target(MinecraftServer server, String key) {
        class_3218 level = server.method_30002();
        String path = key;
        if (key.startsWith("@")) {
            int at = key.indexOf('@', 1);
            // A key like "@@x" or one with no second '@' leaves dim null, so the key is skipped.
            // Example: "@minecraft:the_nether@foo__DOT__dat" gives dim "minecraft:the_nether" and
            // path "foo.dat".
            class_2960 dim = at > 1 ? class_2960.method_12829(key.substring(1, at)) : null;
            level = dim == null ? null : server.method_3847(class_5321.method_29179(class_7924.field_41223, dim));
            path = key.substring(at + 1);
        }
        if (level == null) {
            return null;
        }
        String rel = desanitize(path);
        return new Target(level, folder(server, level).resolve(rel), rel);
    }

    /**
     * Drops the cached SavedData of a restored file from its level's storage,
     * under its id with and without its folder.
     */
    private void evict(Target t) {
        class_26 storage = t.level().method_17983();
        String rel = t.rel();
        // Example: rel "sub/bar.dat" evicts "sub/bar" and then "bar".
        String noExt = rel.endsWith(".dat") ? rel.substring(0, rel.length() - 4) : rel;
        evictCache(storage, noExt);
        int slash = noExt.lastIndexOf('/');
        if (slash >= 0) {
            evictCache(storage, noExt.substring(slash + 1));
        }
    }

    private static Path folder(MinecraftServer server, class_3218 level) {
        return class_2874.method_12488(level.method_27983(),
            server.method_27050(class_5218.field_24188)).resolve("data");
    }

    private static Path dataDir(MinecraftServer server, class_3218 level) {
        Path dir = folder(server, level);
        return Files.isDirectory(dir) ? dir : null;
    }

    /** Whether a file is captured: its name is not in {@link #KEEP}. */
    private static boolean shouldWatch(String relPath) {
        String base = relPath.toLowerCase(Locale.ROOT);
        if (base.endsWith(".dat")) base = base.substring(0, base.length() - 4);
        // Example: "Sub/Raids.dat" gives "raids", which is in KEEP. The match ignores case and the
        // folder.
        String name = base.substring(base.lastIndexOf('/') + 1);
        return !KEEP.contains(name);
    }

    /** Reversible transformation so that {@code '/'} and {@code '.'} in paths stay out of the {@code class_2487} keys. */
    private String sanitize(String relPath) {
        // Example: "sub/bar.dat" becomes "sub__SLASH__bar__DOT__dat". desanitize undoes the
        // replacements in reverse order.
        return relPath.replace("/", "__SLASH__").replace(".", "__DOT__");
    }

    private String desanitize(String key) {
        return key.replace("__DOT__", ".").replace("__SLASH__", "/");
    }

    private static Field cacheField;
    private static boolean cacheFieldResolved;

    private void evictCache(class_26 storage, String id) {
        try {
            Field cacheField = cacheField();
            if (cacheField == null) return;

            // If the field's value is not a Map, nothing is evicted.
            Object obj = cacheField.get(storage);
            if (obj instanceof Map<?,?> rawMap) {
                if (rawMap.remove(id) != null) RbdMain.LOGGER.debug("[RBD][SavedData] Cache invalidated: '{}'.", id);
            }
        } catch (Exception e) {
            RbdMain.LOGGER.warn("[RBD][SavedData] Cache evict '{}' failed: {}", id, e.getMessage());
        }
    }

    /**
     * The cache map field of {@code class_26}: by name {@code cache}, else the
     * first declared {@code Map} field. Resolved at most once.
     */
    private static Field cacheField() {
        if (!cacheFieldResolved) {
            // The flag is set before the lookup, so a failed lookup is not retried. A null
            // cacheField makes every eviction do nothing.
            cacheFieldResolved = true;
            try {
                cacheField = class_26.class.getDeclaredField("cache");
            } catch (NoSuchFieldException ignored) {
                for (Field f : class_26.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        cacheField = f;
                        break;
                    }
                }
            }
            if (cacheField != null) cacheField.setAccessible(true);
        }
        return cacheField;
    }
}
