package com.evnenix.compat.impl;

import com.evnenix.RbdMain;
import com.evnenix.compat.IStorageSnapshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_5218;

/**
 * 尸体 (Corpse) — 通过文件快照保存。
 *
 * 玩家的死亡数据位于世界存档:
 *   <world>/deaths/<playerUUID>/
 *
 * 方案:
 *   - capture: 把该玩家文件夹下所有文件的原始字节复制出来
 *   - restore:
 *       1. 删除目标玩家文件夹下的现存文件
 *       2. 把快照中的文件字节逐个写回
 */
public class CorpseSnapshot implements IStorageSnapshot {

    /**
     * The key of a snapshot taken while the folder held no files. No file name holds a '/', so
     * the key never stands for a file, and restore still clears the folder.
     */
    private static final String NO_FILES = "/";

    /** 缓存 corpse mod 是否已加载。 */
    private static Boolean modPresent = null;

    @Override public String name() { return "Corpse"; }

    /**
     * Cached in a static after the first check, so the answer is fixed for the rest of the game
     * session.
     */
    @Override
    public boolean isApplicable(class_3222 player) {
        if (modPresent == null)
            modPresent = FabricLoader.getInstance().isModLoaded("corpse");
        return modPresent;
    }

    /**
     * 扫描该玩家在 <world>/deaths/<uuid>/ 下的所有文件,
     * 以 fileName → 原始字节数组 的形式打包到 NBT compound 里。
     */
    @Override
    public class_2487 capture(class_3222 player) {
        Path dir = playerDeathFolder(player);
        // Without a server there is nothing to capture; null signals "no snapshot" to the caller.
        if (dir == null) return null;

        class_2487 root = new class_2487();
        // A missing folder is captured as holding no files.
        if (!Files.isDirectory(dir)) {
            root.method_10556(NO_FILES, true);
            return root;
        }
        int count = 0;
        try (Stream<Path> stream = Files.list(dir)) {
            // Only the top level is read. Subfolders are skipped, so the snapshot is a flat
            // name-to-bytes map.
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (!Files.isRegularFile(p)) continue;
                // A file that fails to read is logged and left out; the other files are still
                // captured.
                try {
                    byte[] data = Files.readAllBytes(p);
                    // Dots are escaped in the key, e.g. "a.dat" is stored as "a__DOT__dat".
                    root.method_10570(sanitize(p.getFileName().toString()), data);
                    count++;
                } catch (IOException e) {
                    RbdMain.LOGGER.warn("[RBD][Corpse] Skip {}: {}", p.getFileName(), e.getMessage());
                }
            }
        } catch (IOException e) {
            RbdMain.LOGGER.warn("[RBD][Corpse] Error scanning death folder: {}", e.getMessage());
            return null;
        }
        // An existing but empty folder is captured as holding no files, too.
        if (count == 0) root.method_10556(NO_FILES, true);
        return root;
    }

    /**
     * 1. 清空目标玩家文件夹中现存的所有文件
     * 2. 把快照中的每个文件字节写回
     */
    @Override
    public void restore(class_3222 player, class_2487 data) {
        Path dir = playerDeathFolder(player);
        if (dir == null) return;

        try {
            // 清空目标文件夹里的文件
            if (Files.isDirectory(dir)) {
                // Existing files are deleted first so files created after the capture do not
                // survive the restore. Subfolders are left alone.
                try (Stream<Path> stream = Files.list(dir)) {
                    for (Path p : (Iterable<Path>) stream::iterator) {
                        if (Files.isRegularFile(p)) Files.delete(p);
                    }
                }
            } else {
                Files.createDirectories(dir);
            }

            // 写回快照文件
            for (String key : data.method_10541()) {
                if (key.equals(NO_FILES)) continue;
                Path out = dir.resolve(desanitize(key));
                // CREATE plus TRUNCATE_EXISTING replaces each file's whole content with the
                // snapshot bytes.
                Files.write(out, data.method_10547(key),
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING);
            }
        } catch (IOException e) {
            // An IOException ends the restore at that point. Files already deleted stay gone, and
            // later keys are not written.
            RbdMain.LOGGER.warn("[RBD][Corpse] Error restoring death folder: {}", e.getMessage());
        }
    }

    private Path playerDeathFolder(class_3222 player) {
        // Without a server there is no world path; both capture and restore then do nothing.
        if (player.field_13995 == null) return null;
        Path worldRoot = player.field_13995.method_27050(class_5218.field_24188);
        return worldRoot.resolve("deaths").resolve(player.method_7334().getId().toString());
    }

    // 文件名中的 '.' 替换为 __DOT__ 后作为 NBT key
    private String sanitize(String fileName) {
        return fileName.replace(".", "__DOT__");
    }
    private String desanitize(String key) {
        return key.replace("__DOT__", ".");
    }
}
