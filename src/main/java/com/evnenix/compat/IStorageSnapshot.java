package com.evnenix.compat;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

/**
 * Contract for extracting / injecting storage data from/into a player.
 *
 * <p>Each integration that holds per-player data implements this interface
 * and registers it via {@link StorageSnapshotRegistry}, which iterates all
 * providers when capturing or restoring a player.</p>
 *
 * <h3>Lifecycle</h3>
 * <ol>
 *   <li>{@link #isApplicable(class_3222)} is called to check whether the
 *       provider applies to the player.</li>
 *   <li>{@link #capture(class_3222)} extracts the data into a {@code class_2487}
 *       snapshot.</li>
 *   <li>{@link #restore(class_3222, class_2487)} injects the snapshot into the
 *       player's storage.</li>
 * </ol>
 */
public interface IStorageSnapshot {

    /**
     * Name used as the snapshot key, the config switch and in logs.
     */
    String name();

    /**
     * Returns {@code true} if this provider applies to the player.
     *
     * <p>Checked before both capture and restore.</p>
     */
    boolean isApplicable(class_3222 player);

    /**
     * Extract the player's data from this provider into a {@code class_2487}
     * snapshot.
     *
     * @return the captured NBT data; {@code null} or an empty compound is skipped.
     */
    class_2487 capture(class_3222 player);

    /**
     * Inject a previously captured snapshot into the player's storage.
     *
     * @param snapshot the data produced by {@link #capture(class_3222)}
     */
    void restore(class_3222 player, class_2487 snapshot);
}
