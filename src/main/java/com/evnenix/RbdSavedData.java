package com.evnenix;

import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent world-level storage for the RBD mod, kept in the overworld's data storage.
 *
 * Tracks the single holder's UUID.
 */
public class RbdSavedData extends class_18 {
    /**
     * This is the key this data is stored under. A different key would not find holders saved
     * under the old one.
     */
    private static final String NAME = "rbd_data";

    private UUID singleHolder = null;

    // --- Static accessor ---

    public static RbdSavedData get(MinecraftServer server) {
        // Every caller goes through the same level's storage, so all dimensions share one
        // instance. load parses an existing entry, and the constructor supplies an empty one.
        return server.method_30002().method_17983()
                .method_17924(RbdSavedData::load, RbdSavedData::new, NAME);
    }

    // --- Single-holder API ---

    /** Returns the UUID of the holder, or null. */
    public UUID getSingleHolder() { return singleHolder; }

    /** Sets the holder (null to clear). */
    public void setSingleHolder(UUID playerId) {
        this.singleHolder = playerId;
        // method_80 follows every change to singleHolder, and any new setter needs the same call.
        this.method_80();
    }

    /** Clears the holder entry. */
    public void clearSingleHolder() {
        this.singleHolder = null;
        this.method_80();
    }

    // --- NBT serialization ---

    public static RbdSavedData load(class_2487 nbt) {
        RbdSavedData data = new RbdSavedData();
        // A missing key leaves the holder null, which is exactly what a save written with no
        // holder looks like.
        if (nbt.method_25928("singleHolder")) data.singleHolder = nbt.method_25926("singleHolder");
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        // A null holder writes no key, so load restores null.
        if (singleHolder != null) nbt.method_25927("singleHolder", singleHolder);
        return nbt;
    }
}
