package com.evnenix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Journal of non-player entities for world rewinds.
 *
 * <p>An entity is captured once, the first time it is hurt, together with the
 * dimension it lived in; its death is recorded when it dies. On restore every
 * kept entity is respawned from its captured state, replacing any live copy.</p>
 *
 * <p>Entities spawned after the journal began are remembered so they are never
 * captured.</p>
 */
public final class EntityJournal {

    /**
     * died only records that the entity died after capture. restore respawns it either way and
     * never defers it.
     */
    private record Kept(class_5321<class_1937> dim, class_2487 nbt, boolean died) {}

    private static final Map<UUID, Kept> KEPT = new HashMap<>();
    private static final Set<UUID> BORN = new HashSet<>();
    /**
     * Captured state of kept entities whose chunk was not loaded at restore
     * time. Applied to the entity when it loads (see {@link #onLoad}).
     */
    private static final Map<UUID, class_2487> PENDING = new HashMap<>();

    /** Memory cap, a safety net only. */
    private static final int MAX_KEPT = 5000;
    private static final int MAX_BORN = 50000;

    private EntityJournal() {}

    /**
     * PENDING is not cleared here, so state deferred by an earlier restore still applies when its
     * entity loads.
     */
    public static void reset() {
        KEPT.clear();
        BORN.clear();
    }

    public static void onHurt(class_1309 e) {
        if (e instanceof class_1657) return;
        if (!(e.method_37908() instanceof class_3218 world)) return;
        // Hurts during a rewind are ignored, so restoring does not create new journal entries.
        if (WorldRewindManager.isRewinding) return;
        UUID id = e.method_5667();
        // Captured once: later hurts keep the first state. Entities recorded as born are never
        // captured.
        if (KEPT.containsKey(id) || BORN.contains(id)) return;
        // At the cap, further entities are silently not captured.
        if (KEPT.size() >= MAX_KEPT) return;
        class_2487 nbt = new class_2487();
        if (!e.method_5786(nbt)) {
            // The entity would not save itself with its id: save its data
            // and add the type id by hand.
            class_2960 type = class_1299.method_5890(e.method_5864());
            if (type == null) return;
            nbt = e.method_5647(new class_2487());
            nbt.method_10582("id", type.toString());
        }
        KEPT.put(id, new Kept(world.method_27983(), nbt, false));
    }

    public static void onDeath(class_1309 e) {
        Kept k = KEPT.get(e.method_5667());
        if (k == null || e.method_37908().method_8608()) return;
        KEPT.put(e.method_5667(), new Kept(k.dim(), k.nbt(), true));
    }

    /** An entity just loaded: apply any state deferred for it by restore. */
    public static void onLoad(class_1297 e) {
        if (e.method_37908().method_8608() || WorldRewindManager.isRewinding) return;
        class_2487 pending = PENDING.remove(e.method_5667());
        if (pending != null) e.method_5651(pending);
    }

    public static void onBorn(class_1297 e) {
        if (e.method_37908().method_8608() || WorldRewindManager.isRewinding) return;
        if (e instanceof class_1657) return;
        // Past the cap, births go unrecorded, and those entities become capturable when hurt.
        if (BORN.size() < MAX_BORN) BORN.add(e.method_5667());
    }

    private static class_2338 keptPos(class_2487 nbt) {
        class_2499 pos = nbt.method_10554("Pos", 6);
        // A missing or short Pos list falls back to a fixed position.
        if (pos.size() < 3) return class_2338.field_10980;
        return class_2338.method_49637(
                pos.method_10611(0),
                pos.method_10611(1),
                pos.method_10611(2));
    }

    /**
     * Respawn every kept entity from its captured state, replacing any live
     * copy. A living entity whose chunk is not loaded is deferred until it
     * loads. Returns the number restored.
     */
    public static int restore(MinecraftServer server, Set<UUID> alreadyRestored) {
        int restored = 0;
        for (Map.Entry<UUID, Kept> entry : KEPT.entrySet()) {
            UUID id = entry.getKey();
            // Skipped ids are still dropped from the journal by the clear below.
            if (alreadyRestored.contains(id)) continue;
            Kept k = entry.getValue();
            class_3218 world = server.method_3847(k.dim());
            if (world == null) continue;
            try {
                class_1297 current = world.method_14190(id);
                // Only an entity that is absent, not dead and in an unloaded chunk is deferred. A
                // dead entity is respawned now even if its chunk is not loaded.
                if (current == null && !k.died()
                        && !world.method_8477(keptPos(k.nbt()))) {
                    // Its chunk is not loaded: defer until the entity loads.
                    PENDING.put(id, k.nbt().method_10553());
                    continue;
                }
                if (current != null)
                    current.method_5650(class_1297.class_5529.field_27002);
                class_1297 back = class_1299.method_17842(k.nbt().method_10553(), world, e -> e);
                if (back == null) continue;
                if (world.method_14190(back.method_5667()) != null)
                    back.method_5826(UUID.randomUUID());
                if (world.method_8649(back)) restored++;
                // The passengers loaded with it replace their live copies too.
                back.method_24204().skip(1).forEach(p -> {
                    class_1297 live = world.method_14190(p.method_5667());
                    if (live != null) live.method_5650(class_1297.class_5529.field_27002);
                    world.method_8649(p);
                });
            } catch (Exception ex) {
                RbdMain.LOGGER.warn("[RBD] Entity journal: could not restore {}: {}",
                        id, ex.getMessage());
            }
        }
        // The journal is emptied after every restore, including entries that were skipped,
        // deferred or failed.
        KEPT.clear();
        BORN.clear();
        return restored;
    }
}
