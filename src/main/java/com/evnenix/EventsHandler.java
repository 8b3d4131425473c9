package com.evnenix;

import com.evnenix.compat.StorageSnapshotRegistry;
import com.evnenix.util.IEntityDataSaver;
import com.evnenix.util.LostTrinketsCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2735;
import net.minecraft.class_2745;
import net.minecraft.class_2767;
import net.minecraft.class_2783;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3738;
import net.minecraft.class_5218;
import net.minecraft.class_5268;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

/**
 * Central event hub for ReturnByDeath.
 * <p>
 * All Fabric event registrations live here. Responsibilities:
 * <ul>
 *   <li>Saving / restoring checkpoints</li>
 *   <li>Triggering world rewinds on holder deaths</li>
 *   <li>Giving Satella's Love to new players</li>
 *   <li>Enforcing chat taboos</li>
 *   <li>Auto-checkpoint scheduling with random intervals</li>
 *   <li>Registering /rbd commands</li>
 * </ul>
 */
public class EventsHandler {

    // ------------------------------------------------------------------
    // Auto-checkpoint state
    // ------------------------------------------------------------------

    private static int tickCounter = 0;
    private static int nextTargetTicks = -1;   // ticks until next checkpoint
    private static final Random random = new Random();

    /** Players registered for a rewind on the next server tick. */
    private static final List<class_3222> pendingRewinds = new ArrayList<>();

    /** UUID → timer value captured while the player was sleeping. */
    private static final Map<UUID, Integer> lastSleepTimer = new HashMap<>();

    private static final int SLEEP_CHECKPOINT_CHANCE_PERCENT = 5;

    private static final String HOLDER_TAG = "RBD_IsHolder";
    private static final String GOT_BOX_TAG = "RBD_GotBox";
    private static final String HARDCORE_LOCKED_TAG = "RBD_HardcoreLocked";
    private static final String TABOO_COUNT_TAG = "RBD_TabooCount";
    private static final String TABOO_TICK_TAG = "RBD_TabooTick";

    /** Real-world (wall-clock) ms when the current loop started — checkpoint time or last rewind. */
    private static final Map<UUID, Long> loopStartWallMs = new HashMap<>();

    /**
     * Players whose death cutscene is playing: performRewind still teleports
     * them, but skips sending them the rewind sound directly.
     */
    private static final Set<UUID> pendingCutscene = new HashSet<>();

    /** UUID → whether the player's last long fall rolled the fall-death cutscene. */
    private static final Map<UUID, Boolean> pendingFallCutscene = new HashMap<>();

    /** Test flashback countdown: UUID -> ticks left until the flashback and death fire. */
    private static final Map<UUID, Integer> testFlashbackCountdown = new HashMap<>();

    /**
     * Rolls whether a fall gets the fall-death cutscene. A qualifying fall
     * silences the player until the server runs the queued task.
     */
    public static void onLivingFall(class_3222 player, float distance) {
        // The chance roll happens only when the distance qualifies. A percent of 100 or more
        // always qualifies, and 0 never does.
        boolean qualifies = distance >= RbdConfig.fallDeathMinBlocks()
            && random.nextInt(100) < RbdConfig.fallDeathChancePercent();
        // Every fall overwrites the last roll, so only the most recent fall counts at death.
        pendingFallCutscene.put(player.method_5667(), qualifies);
        if (qualifies) {
            player.method_5803(true);
            if (player.field_13995 != null) {
                // The task is queued for the current tick, so the silence lifts on the next task
                // pass, not at death.
                player.field_13995.method_18858(new class_3738(player.field_13995.method_3780(),
                    () -> player.method_5803(false)));
            }
        }
    }

    public static class_3222 unstuck(class_3222 player, MinecraftServer server) {
        // A dead player is respawned first. Callers must keep using the returned player object.
        if (player.method_29504()) player = server.method_3760().method_14556(player, false);
        boolean wasLocked = persist(player).method_10577(HARDCORE_LOCKED_TAG);
        persist(player).method_10556(HARDCORE_LOCKED_TAG, false);
        // Survival is restored only for a player who was locked and is still a spectator, so a
        // spectator who never was locked keeps that mode.
        if (wasLocked && player.method_7325()) {
            player.method_7336(class_1934.field_9215);
        }
        pendingCutscene.remove(player.method_5667());
        pendingRewinds.remove(player);
        player.method_5684(false);            // clear the invulnerability lock
        // Health is raised to at least 1 so the player does not die again straight away.
        if (player.method_6032() <= 0f) player.method_6033(1f);
        return player;
    }

    public static void startTestFlashback(class_3222 player) {
        RbdNetwork.testFlashback(player);
        // the real flashback and the death follow about 5s later
        testFlashbackCountdown.put(player.method_5667(), 105);
    }

    private static void tickTestFlashback(MinecraftServer server) {
        if (testFlashbackCountdown.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = testFlashbackCountdown.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            int left = e.getValue() - 1;
            // At zero the entry is removed first. An offline player's flashback is then dropped,
            // not retried.
            if (left > 0) { e.setValue(left); continue; }
            it.remove();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            if (player == null) continue;
            // the flashback, then a death exactly as if it were real
            RbdNetwork.flashback(player);
            // This damage goes through the normal death hook, so a holder with a checkpoint gets a
            // queued rewind, as with any other death.
            player.method_5643(player.method_48923().method_48830(), Float.MAX_VALUE);
        }
    }

    /**
     * How long, in wall-clock milliseconds, the current loop has lasted for this
     * player — measured from their last checkpoint or rewind. -1 if they have none.
     */
    public static long checkpointAgeMillis(class_3222 player) {
        Long start = loopStartWallMs.get(player.method_5667());
        return start == null ? -1L : System.currentTimeMillis() - start;
    }

    // ------------------------------------------------------------------
    // Data helpers
    // ------------------------------------------------------------------

    private static class_2487 persist(class_1657 player) {
        return ((IEntityDataSaver) player).getPersistentData();
    }

    /**
     * The player's OWN permanent flag, ignoring the greedy all-holders rule.
     * Used when accepting a box.
     */
    public static boolean isHolderFlag(class_1657 player) {
        return persist(player).method_10577(HOLDER_TAG);
    }

    public static boolean isHolder(class_1657 player) {
        // "all players are holders" gamerule — everyone rewinds, no flag needed
        if (player.method_37908().method_8450().method_8355(ModGameRules.RBD_ALL_HOLDER)) {
            return true;
        }
        return persist(player).method_10577(HOLDER_TAG);
    }

    public static void setHolder(class_1657 player, boolean value) {
        persist(player).method_10556(HOLDER_TAG, value);
    }

    /**
     * Stops a player from being a holder and reclaims the single-holder authority
     * if they held it.
     */
    public static void removeAuthority(class_3222 player) {
        setHolder(player, false);
        RbdSavedData data = RbdSavedData.get(player.field_13995);
        // The single-holder claim is cleared only if this player owns it.
        if (player.method_5667().equals(data.getSingleHolder())) {
            data.clearSingleHolder();
        }
    }

    public enum BoxResult { GRANTED, ALREADY_HOLDER, ALL_HOLDER_GREEDY, SINGLE_TAKEN }

    /**
     * Tries to grant authority from a consumed box. Returns why, so the caller can
     * react to a refusal.
     */
    public static BoxResult tryAcceptBox(class_3222 player) {
        // The all-holders rule is checked first, so with it on no flag or claim is ever changed.
        if (player.method_37908().method_8450().method_8355(ModGameRules.RBD_ALL_HOLDER)) {
            return BoxResult.ALL_HOLDER_GREEDY;
        }
        if (isHolderFlag(player)) return BoxResult.ALREADY_HOLDER;
        if (player.method_37908().method_8450().method_8355(ModGameRules.RBD_SINGLE_HOLDER)) {
            RbdSavedData data = RbdSavedData.get(player.field_13995);
            UUID claimed = data.getSingleHolder();
            // With single-holder on, the first claimant keeps the slot. The same player accepting
            // again is allowed.
            if (claimed != null && !claimed.equals(player.method_5667())) {
                return BoxResult.SINGLE_TAKEN;
            }
            data.setSingleHolder(player.method_5667());
        }
        setHolder(player, true);
        return BoxResult.GRANTED;
    }

    // ------------------------------------------------------------------
    // Satella's Love
    // ------------------------------------------------------------------

    private static final String LOVE_MSG = "\u00a75\u00a7oHer love won't wash off this easily... The Witch of Envy questions your actions in sadness...";
    private static final String WITCH_DEATH_LINE = "\u00a75\u00a7oWhy don't you understand? I love you.";

    /** Returns true if the given stack is a Satella's Love item. */
    public static boolean isLove(class_1799 stack) {
        return stack.method_31574(RbdMain.SATELLAS_LOVE);
    }

    /** Stamps an owner UUID onto a fresh Satella's Love so it can come home if taken. */
    public static class_1799 makeLoveFor(class_3222 player) {
        class_1799 box = new class_1799(RbdMain.SATELLAS_LOVE);
        class_2487 owner = box.method_7948();
        owner.method_25927("RBD_OwnerId", player.method_5667());
        owner.method_10582("RBD_OwnerName", player.method_7334().getName());
        return box;
    }

    /**
     * Hands a Satella's Love to a player, falling back to dropping it at their feet
     * if the inventory is full. Never destroys it.
     */
    public static void giveLoveOrSpawn(class_1657 player, class_1799 box) {
        // If the inventory cannot take the box, it is dropped at the player's position.
        if (!player.method_31548().method_7394(box)) {
            class_1542 e = new class_1542(player.method_37908(),
                player.method_23317(), player.method_23318(), player.method_23321(), box);
            // A delay of 40 ticks is 2 seconds.
            e.method_6982(40);
            player.method_37908().method_8649(e);
        }
    }

    /** Applies the punishment for destroying a love token. */
    public static void punishForDestroyingLove(class_3222 player) {
        player.method_43496(class_2561.method_43470(LOVE_MSG));
        player.method_5643(RbdMain.witchLove(player.method_37908()), 6.0f);
    }

    /**
     * A token found lying in the world goes home to its owner. Hands it to them
     * and tells them (or drops it at spawn if they're offline or it has no owner).
     */
    public static void returnLoveToOwner(MinecraftServer server, class_1799 stack) {
        if (server == null) return;
        class_2487 tag = stack.method_7969();
        // The owner id is the one stamped by makeLoveFor. Untagged boxes and boxes with an offline
        // owner go to the world spawn.
        if (tag != null && tag.method_25928("RBD_OwnerId")) {
            class_3222 owner = server.method_3760().method_14602(tag.method_25926("RBD_OwnerId"));
            if (owner != null) {
                giveLoveOrSpawn(owner, stack);
                owner.method_43496(class_2561.method_43470(
                    "§5§oThe witch's love finds its way back to you."));
                return;
            }
        }
        // owner offline or untagged — keep it in play at spawn
        class_3218 overworld = server.method_30002();
        class_2338 spawn = overworld.method_43126();
        // The +0.5 centres the drop on the spawn block, and +1 places it one block above.
        overworld.method_8649(new class_1542(overworld, spawn.method_10263() + 0.5, spawn.method_10264() + 1,
            spawn.method_10260() + 0.5, stack));
    }

    // ------------------------------------------------------------------
    // Checkpoint save / restore
    // ------------------------------------------------------------------

    /**
     * Saves a fresh checkpoint for every living player and resets the world
     * timeline to the present.
     */
    public static void saveCheckpoint(class_3222 player, boolean showMsg) {
        // a checkpoint is a point in time for the whole world: capture every living player
        if (player.field_13995 == null) {
            captureAndStore(player);
        } else {
            for (class_3222 sp : player.field_13995.method_3760().method_14571()) {
                if (!sp.method_5805()) continue;
                captureAndStore(sp);
            }
        }
        // the block/entity timeline so far is discarded — the world as it
        // stands becomes the new "before"
        WorldRewindManager.reset();
        EntityJournal.reset();
        if (player.field_13995 != null) {
            WorldEcho.onCheckpoint(player.field_13995);
        }

        // full-rollback tier: with the gamerule on, capture a whole copy of the
        // world at this checkpoint; off → clear it and use the normal rewind.
        if (player.field_13995 != null) {
            // persist the rewind history too, so a crash mid-loop can still
            // restore it on the next server start
            WorldRewindManager.saveToDisk(player.field_13995);

            if (player.method_37908().method_8450().method_8355(ModGameRules.RBD_FULL_ROLLBACK)) {
                FullRollbackManager.capture(player.field_13995);
            } else {
                FullRollbackManager.reset();
            }
        }
        // tell the player, if the show-msg gamerule allows
        if (showMsg && player.method_37908().method_8450().method_8355(ModGameRules.RBD_SHOW_MSG)) {
            player.method_43496(class_2561.method_43470("§d[Re:Zero] Checkpoint saved."));
        }
    }

    /** Convenience overload — never shows a save message. */
    public static void saveCheckpoint(class_3222 player) {
        saveCheckpoint(player, false);
    }

    /**
     * Snapshots the player WITHOUT resetting the world timeline.
     */
    public static void saveCheckpointNoReset(class_3222 player) {
        captureAndStore(player);
    }

    /**
     * Builds a CheckpointData around the player as they stand, files it as the
     * live checkpoint, lays it into the history, stamps the loop start and
     * tells the player's client a new loop has started.
     */
    private static CheckpointData captureAndStore(class_3222 player) {
        // a hardcore-locked player sits outside the timeline and is never captured
        if (persist(player).method_10577(HARDCORE_LOCKED_TAG)) return null;
        CheckpointData data = new CheckpointData(player);
        class_2487 tag = data.serializeNBT();
        // The save time goes into the tag itself so each history entry can later be labelled with
        // its age.
        tag.method_10544(CHECKPOINT_TIME_KEY, System.currentTimeMillis());
        persist(player).method_10566("RBD_Checkpoint", tag);
        pushCheckpointHistory(player, tag);
        loopStartWallMs.put(player.method_5667(), System.currentTimeMillis());
        // mirror the fresh checkpoint to the client so the loop timer resets now
        RbdNetwork.loopStart(player);
        return data;
    }

    /**
     * Returns the saved checkpoint for the player, or null if none.
     */
    public static CheckpointData getCheckpoint(class_3222 player) {
        class_2487 pd = persist(player);
        if (!pd.method_10545("RBD_Checkpoint")) return null;
        class_2487 tag = pd.method_10562("RBD_Checkpoint");
        // An empty compound under the key counts as no checkpoint.
        return tag.method_33133() ? null : CheckpointData.deserializeNBT(tag);
    }

    // ------------------------------------------------------------------
    // Checkpoint history — back up to 3 timed checkpoints you can choose to restore
    // ------------------------------------------------------------------

    private static final String HISTORY_KEY = "RBD_CheckpointHistory";
    private static final String CHECKPOINT_TIME_KEY = "RBD_SavedAt";  // real-world time a checkpoint was saved (ms)
    public static final int HISTORY_SIZE = 3;
    private static final String PERSISTENT_KEY = "RBD_Data";

    /**
     * Pushes the just-saved checkpoint into the player's history (newest first,
     * max {@value HISTORY_SIZE}). The current checkpoint stays the primary one —
     * this keeps a few timed copies you can step back to with /rbd restore.
     */
    private static void pushCheckpointHistory(class_3222 player, class_2487 checkpointTag) {
        class_2487 pd = persist(player);
        // Type 10 reads only compound entries. The new tag goes first, then up to 2 older ones
        // follow. For example, [B, A, Z] plus C becomes [C, B, A].
        class_2499 old = pd.method_10554(HISTORY_KEY, 10);
        class_2499 history = new class_2499();
        // The pushed tag is copied, so the history entry does not share an object with the live
        // checkpoint.
        history.add(checkpointTag.method_10553());
        for (int i = 0; i < old.size() && history.size() < HISTORY_SIZE; i++) {
            history.add(old.method_10602(i).method_10553());
        }
        pd.method_10566(HISTORY_KEY, history);
    }

    /**
     * The stored checkpoints, newest first. Falls back to the single live
     * checkpoint if no history exists yet (e.g. older saves).
     */
    public static List<class_2487> getCheckpointHistory(class_3222 player) {
        class_2499 list = persist(player).method_10554(HISTORY_KEY, 10);
        List<class_2487> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.method_10602(i));
        // A save that has a live checkpoint but no history yet still offers that checkpoint as
        // entry 0.
        if (out.isEmpty()) {
            class_2487 single = persist(player).method_10562("RBD_Checkpoint");
            if (!single.method_33133()) out.add(single);
        }
        return out;
    }

    /**
     * A short human label for a checkpoint: its wall-clock save time plus how long
     * ago it was taken. Used for the /rbd restore list.
     */
    public static String checkpointAgeLabel(class_2487 checkpointTag) {
        if (!checkpointTag.method_10545(CHECKPOINT_TIME_KEY)) return "unknown time";
        long saved = checkpointTag.method_10537(CHECKPOINT_TIME_KEY);
        // The age is clamped at 0 in case the clock now reads earlier than the save time. 125000
        // ms gives "2m 5s ago", shown next to the save time in the default time zone.
        long ageMs = Math.max(0L, System.currentTimeMillis() - saved);
        long mins = ageMs / 60_000L;
        long secs = (ageMs / 1000L) % 60L;
        String clock = new SimpleDateFormat("HH:mm:ss").format(new Date(saved));
        return clock + " (" + mins + "m " + secs + "s ago)";
    }

    /**
     * Restores the player from a stored checkpoint (by index in the history, newest
     * first). Returns true on success. Lets a user step back to an earlier checkpoint.
     */
    public static boolean restoreFromCheckpoint(class_3222 player, int index) {
        List<class_2487> history = getCheckpointHistory(player);
        // An index outside the history returns false, and nothing is touched.
        if (index < 0 || index >= history.size()) return false;
        return restoreState(player, CheckpointData.deserializeNBT(history.get(index)));
    }

    /** Restores from the player's most recent (primary) checkpoint. */
    public static boolean restoreFromCheckpoint(class_3222 player) {
        return restoreFromCheckpoint(player, 0);
    }

    /**
     * Restores a player's state (inventory, mod storages, effects, selected slot)
     * from a checkpoint while keeping their current position — no world rewind
     * and no death-loop scheduling.
     */
    private static boolean restoreState(class_3222 player, CheckpointData checkpoint) {
        if (checkpoint == null || checkpoint.playerSnapshot == null) return false;

        // Clear the cursor and close any other open menu first: with no world rewind, a
        // container's own slots keep their items. Then clear every slot of the player's own
        // screen that isn't their inventory, then the cursor.
        player.field_7512.method_34254(class_1799.field_8037);
        if (player.field_7512 != player.field_7498) player.method_7346();
        for (class_1735 slot : player.field_7512.field_7761) {
            // Slots that belong to the player's own inventory are left alone. Everything else is
            // emptied, so nothing from a crafting grid survives into the restored state.
            if (!(slot.field_7871 instanceof class_1661)) slot.method_7673(class_1799.field_8037);
        }
        player.field_7498.method_34254(class_1799.field_8037);

        player.method_6012();
        player.method_5646();

        // Pin the position we want to stay at as we restore everything else:
        // load() reasserts the snapshot's pos/rot, so it gets re-pinned right
        // after to undo that.
        double px = player.method_23317(), py = player.method_23318(), pz = player.method_23321();
        float pyaw = player.method_36454(), ppitch = player.method_36455();

        LostTrinketsCompat.clearBeforeRewind(player);
        player.method_5651(checkpoint.playerSnapshot);
        LostTrinketsCompat.syncAfterRewind(player);
        player.method_5814(px, py, pz);
        // Setting the position server-side alone is not enough. The explicit teleport through the
        // connection moves the client back as well.
        player.field_13987.method_14363(px, py, pz, pyaw, ppitch);

        StorageSnapshotRegistry.restoreAll(player, checkpoint.modStorages);

        player.field_7498.method_7623();
        player.field_7512.method_34252();

        // Clamp the selected hotbar slot and sync it.
        int selected = player.method_31548().field_7545;
        // The hotbar has 9 slots, 0 to 8. Anything out of range from the snapshot falls back to 0
        // before it is synced.
        if (selected < 0 || selected > 8) selected = 0;
        player.method_31548().field_7545 = selected;
        player.field_13987.method_14364(new class_2735(selected));

        player.method_14217();

        for (class_1293 effect : player.method_6026()) {
            player.field_13987.method_14364(new class_2783(player.method_5628(), effect));
        }

        RbdMain.LOGGER.info("[RBD] Restored {}'s checkpoint state (admin /rbd restore).", player.method_7334().getName());
        return true;
    }

    // ------------------------------------------------------------------
    // Event registration
    // ------------------------------------------------------------------

    public static void registerEvents() {

        // ---- Record block/chest interactions BEFORE they happen ----
        // UseBlockCallback fires before the block state actually changes.
        // We save the current state of any tracked block that gets interacted with,
        // so the undo journal captures the "pre-opening" state.
        UseBlockCallback.EVENT.register(
            (player, level, hand, hitResult) -> {
                // Client-side calls are ignored. Returning PASS leaves the interaction to the rest
                // of the game.
                if (level.method_8608()) return class_1269.field_5811;
                class_2338 pos = hitResult.method_17777();
                // Record the state of this block and any tracked block entity's items
                class_2586 be = level.method_8321(pos);
                if (be != null) WorldRewindManager.recordBlockEntityChange(be);
                // Also record the OTHER half of a double chest
                class_2680 state = level.method_8320(pos);
                // A chest that is one half of a double chest also records its partner, so a rewind
                // restores the contents of both halves.
                if (state.method_26204() instanceof class_2281
                    && state.method_28498(class_2281.field_10770)
                    && state.method_11654(class_2281.field_10770) != class_2745.field_12569) {
                    // This is one half; find and record the other
                    class_2338 other = pos.method_10093(
                        class_2281.method_9758(state));
                    class_2586 be2 = level.method_8321(other);
                    if (be2 != null) WorldRewindManager.recordBlockEntityChange(be2);
                }
                // Always PASS so the block's own interaction still runs
                return class_1269.field_5811;
            }
        );

        // ---- Allow-death hook: a holder's death is cancelled and a shared
        // rewind is queued; everyone else dies normally.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            // Only players are handled. Any other entity's death is always allowed.
            if (!(entity instanceof class_3222 player)) return true;
            CheckpointData checkpoint = getCheckpoint(player);
            // With no usable checkpoint there is nothing to rewind to, so even a holder dies for
            // real.
            if (checkpoint == null || checkpoint.playerSnapshot == null) {
                RbdMain.LOGGER.warn("[RBD] {} died without a valid checkpoint!",
                    player.method_7334().getName());
                return true; // no checkpoint — let it through
            }

            // a death by the witch's love gets her line broadcast
            if (source.method_49708(RbdMain.WITCH_LOVE)) {
                player.field_13995.method_3760().method_43514(
                    class_2561.method_43470(WITCH_DEATH_LINE), false);
            }

            // non-holders die for real; remember where, so the drops can be
            // cleared at the next rewind
            if (!isHolder(player)) {
                lastRealDeathPos.put(player.method_5667(), player.method_24515());
                lastRealDeathDim.put(player.method_5667(), player.method_37908().method_27983());
                return true;
            }

            // rewind-chance gamerule: below 100, each holder death rolls for the
            // rewind — a miss is a real death
            if (player.method_37908().method_8450().method_8356(ModGameRules.RBD_REWIND_CHANCE) < 100
                    && player.method_6051().method_43048(100)
                    >= player.method_37908().method_8450().method_8356(ModGameRules.RBD_REWIND_CHANCE)) {
                // On a miss, any stored fall roll is discarded so it cannot carry over to a later
                // death.
                pendingFallCutscene.remove(player.method_5667());
                player.method_5803(false);
                player.method_43496(class_2561.method_43470(
                    "§5§oSatella's love does not answer this time."));
                lastRealDeathPos.put(player.method_5667(), player.method_24515());
                lastRealDeathDim.put(player.method_5667(), player.method_37908().method_27983());
                return true;   // the miss is a real death
            }
            MiasmaManager.add(player, RbdConfig.miasmaPerDeath());
            // a fall death plays the fall cutscene if onLivingFall rolled it
            Boolean rolledFall = source.method_49708(class_8111.field_42345)
                ? pendingFallCutscene.remove(player.method_5667()) : null;
            boolean fallCutscene = rolledFall != null && rolledFall;
            // config: fade to black until we rewind
            if (RbdConfig.blackScreen()) RbdNetwork.blackScreen(player);
            if (fallCutscene) {
                // the long-fall death scene replaces the flashback for this death
                player.method_5803(false);
                pendingCutscene.add(player.method_5667());
                boolean english = player.method_37908().method_8450()
                    .method_8355(ModGameRules.RBD_WHO_ARE_YOU_ENGLISH);
                RbdNetwork.fallDeathCutscene(player, english);
            } else {
                // the flashback: only once the loop is old enough, and by chance
                long loopAge = checkpointAgeMillis(player);
                if (loopAge >= (long) RbdConfig.flashbackMinLoopMinutes() * 60_000L
                        && random.nextInt(100) < RbdConfig.flashbackChancePercent()) {
                    // Marking the player here makes performRewind skip the direct rewind sound, so
                    // it does not play over the flashback.
                    pendingCutscene.add(player.method_5667());
                    RbdNetwork.flashback(player);
                }
            }

            // Undo the death now: full health and clear the killing state.
            player.method_6033(player.method_6063());
            player.method_5684(false); player.field_6008 = 0; player.field_6235 = 0;
            player.method_5646(); player.field_6213 = 0; player.field_6017 = 0f;
            player.method_6097(0); player.method_21755(0); player.method_6012();
            player.method_6015(null); player.method_6114(null);
            // Creative and spectator players keep their abilities. Everyone else has the two
            // ability flags cleared and then synced.
            if (!player.method_7337() && !player.method_7325()) {
                player.method_31549().field_7479 = false; player.method_31549().field_7478 = false;
                player.method_7355();
            }
            // QUEUE the rewind for the next server tick. The world is one shared
            // timeline, so queue every online player who has a checkpoint.
            for (class_3222 sharer : player.field_13995.method_3760().method_14571()) {
                if (getCheckpoint(sharer) == null) continue;
                if (!pendingRewinds.contains(sharer)) pendingRewinds.add(sharer);
            }
            RbdMain.LOGGER.info("[RBD] {} (holder) died — shared rewind queued.",
                player.method_7334().getName());
            return false; // the holder's death is cancelled
        });

        // ---- damage immunity while a taboo scene holds the player ----
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
            !inScene(entity));

        // ---- flush the rewind history to disk when the server stops ----
        ServerLifecycleEvents.SERVER_STOPPING
            .register(server -> {
                WorldRewindManager.saveToDisk(server);
                WorldRewindManager.flushSaves();
            });

        // ---- entity journal: record damage so a dead mob comes back ----
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            EntityJournal.onHurt(entity);
            return true;   // never blocks damage — pure observation
        });

        // ---- entity journal: remember entities that died ----
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) ->
            EntityJournal.onDeath(entity));

        // ---- entity journal and world echo see every loaded entity ----
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            EntityJournal.onLoad(entity);
            WorldEcho.onJoin(entity);
        });

        // world echo sees every hit before it lands
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            WorldEcho.onHurt(entity, source);
            return true;
        });

        // ---- End of server tick: scheduled scenes, queued rewinds and
        // auto-checkpointing ----
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // scheduled scene actions
            runPendingScenes(server);
            // world echoes
            WorldEcho.onTick(server);

            // Snapshot the overworld rewind journal to disk every 5 minutes so the
            // rewind history survives a crash.
            if (server.method_3780() % 6000 == 0 && !WorldRewindManager.isRewinding) {
                WorldRewindManager.saveToDisk(server);
            }
            // miasma upkeep
            MiasmaManager.tick(server);
            // test flashback countdown
            tickTestFlashback(server);
            // post-rewind invulnerability count-down
            tickPostRewindInvuln(server);

            // Process all pending rewinds queued by the death hook.
            // Running here (not inside the death hook) guarantees every player death
            // event has fully settled before we touch any inventory.
            if (!pendingRewinds.isEmpty()) {
                // Snapshot and clear before processing so re-deaths during rewind
                // don't queue duplicates.
                List<class_3222> toProcess = new ArrayList<>(pendingRewinds);
                pendingRewinds.clear();

                // one rewind batch for every queued player
                CheckpointData.beginRewindBatch();

                // world echo reacts to the rewind first
                WorldEcho.onRewind(server);
                // rewind the overworld exactly ONCE for all the queued deaths
                WorldRewindManager.rewind(server.method_30002());

                // full rollback puts back the captured world copy, if there is one
                FullRollbackManager.restore(server);

                // Now restore each queued player from their checkpoint.
                for (class_3222 player : toProcess) {
                    // A player may have died AGAIN after being queued: respawn
                    // them and restore the fresh player object instead.
                    if (player.method_29504()) {
                        player = server.method_3760().method_14556(player, false);
                    }
                    performRewind(player, server, false);   // world already rewound above
                }

                // without full rollback, the entity journal puts killed entities back
                if (!server.method_30002().method_8450()
                        .method_8355(ModGameRules.RBD_FULL_ROLLBACK)) {
                    int entitiesBack = EntityJournal.restore(server,
                        CheckpointData.respawnedThisBatch());
                    if (entitiesBack > 0)
                        RbdMain.LOGGER.info("[RBD] Entity journal: {} entities put back.", entitiesBack);
                }

                // offline players get no death event — rewind their saved data too
                rewindOfflinePlayers(server);
            }

            if (server.method_30002().method_8450().method_8355(ModGameRules.RBD_AUTO_CHECKPOINT)) {

                // hardcore time takes the interval from the config's minute range
                // instead of the gamerules
                boolean hardcoreTime = server.method_30002().method_8450()
                    .method_8355(ModGameRules.RBD_HARDCORE_TIME);
                // Hardcore time converts config minutes to ticks at 1200 a minute. A 5 to 60
                // minute range becomes 6000 to 72000 ticks.
                int minTicks = hardcoreTime
                    ? RbdConfig.hardcoreMinMinutes() * 1200
                    : server.method_30002().method_8450().method_8356(ModGameRules.RBD_MIN_TIME);
                int maxTicks = hardcoreTime
                    ? RbdConfig.hardcoreMaxMinutes() * 1200
                    : server.method_30002().method_8450().method_8356(ModGameRules.RBD_MAX_TIME);
                // Guard against misconfigured gamerule where max < min
                if (maxTicks < minTicks) maxTicks = minTicks;

                // If timer not yet set, or gamerules changed out of range, reset it
                if (nextTargetTicks == -1 || nextTargetTicks < minTicks || nextTargetTicks > maxTicks) {
                    // hardcore rolls LOG-uniform, otherwise uniform
                    nextTargetTicks = hardcoreTime ? logUniformTicks(minTicks, maxTicks)
                        : randomRange(minTicks, maxTicks);
                    tickCounter = 0;
                }

                tickCounter++;

                if (tickCounter >= nextTargetTicks) {
                    List<class_3222> players = server.method_3760().method_14571();

                    // safe-point mode: wait until every player is in a safe spot,
                    // polling each second for up to 60s, then save no matter what.
                    if (RbdConfig.safeCheckpointsOnly()) {
                        boolean allSafe = true;
                        for (class_3222 sp : players) {
                            if (!isInSafeSpot(sp)) { allSafe = false; break; }
                        }
                        if (!allSafe) {
                            // The held players are logged on the first poll and then every tenth
                            // one.
                            if (heldChecks % 10 == 0) logHeld(players);
                            // Each hold sets the counter 20 ticks short of the target, so safety
                            // is polled once a second. The counter starts at 0, so polls 0 to 59
                            // hold. On the 61st poll it reads 60, falls through and saves anyway,
                            // and the log then reports a forced save.
                            if (heldChecks++ < 60) {
                                // hold: poll again next second
                                tickCounter = nextTargetTicks - 20;
                                // This return leaves the whole tick handler, so the
                                // sleep-checkpoint pass below does not run on a held poll.
                                return;
                            }
                        }
                    }

                    RbdMain.LOGGER.info("[RBD] Auto-checkpoint saved for {} player(s){}.",
                        players.size(),
                        heldChecks > 60 ? " (forced after holding 60s)"
                            : heldChecks > 0 ? " (held " + heldChecks + "s)" : "");
                    heldChecks = 0;
                    tickCounter = 0;
                    nextTargetTicks = hardcoreTime ? logUniformTicks(minTicks, maxTicks)
                        : randomRange(minTicks, maxTicks);
                    if (hardcoreTime) {
                        RbdMain.LOGGER.info("[RBD] Next checkpoint in ~{} minutes (hardcore time).",
                            nextTargetTicks / 1200);
                    }
                    // saveCheckpoint captures every player, so one call for the
                    // first living player covers all
                    for (class_3222 sp : players) {
                        if (!sp.method_5805()) continue;
                        saveCheckpoint(sp, false);
                        break; // world timeline is shared — one capture covers all
                    }

                    // The broadcast also goes out when every online player is dead and nothing was
                    // saved, as long as anyone is online.
                    if (!players.isEmpty()
                            && server.method_30002().method_8450().method_8355(ModGameRules.RBD_SHOW_MSG)) {
                        server.method_3760().method_43514(
                            class_2561.method_43470("§5[Re:Zero] Temporal checkpoint saved."), false);
                    }
                }
            }

            // Sleep-checkpoint logic (runs every tick)
            for (class_3222 player : server.method_3760().method_14571()) {
                UUID id = player.method_5667();
                if (player.method_6113()) {
                    // Record the peak sleep timer while sleeping
                    lastSleepTimer.put(id, player.method_7297());
                } else {
                    // Just woke up — check if we should create a checkpoint
                    Integer peakTimer = lastSleepTimer.remove(id);
                    // A wake-up only counts if the recorded timer reached 100. Removing the entry
                    // on wake means each sleep gets exactly one 5% roll.
                    if (peakTimer != null
                        && peakTimer >= 100 // Vanilla sleep threshold
                        && random.nextInt(100) < SLEEP_CHECKPOINT_CHANCE_PERCENT) {
                        saveCheckpoint(player, true);
                    }
                }
            }
        });

        // ---- rewind aftermath: queued updates each tick, held-back writes when their chunk loads ----
        ServerTickEvents.END_SERVER_TICK.register(RewindAftermath::onTick);
        ServerChunkEvents.CHUNK_LOAD.register(RewindAftermath::onChunkLoad);

        // ---- Server started: load persisted world journal ----
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            WorldRewindManager.loadFromDisk(server);
            RbdMain.LOGGER.info("[RBD] Server started, rewind data loaded from disk.");
        });

        // ---- Player join: create checkpoint if none; give Satella's Love on first join ----
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;

            // If anyone online already has a checkpoint, only capture this player;
            // the very first player in creates a full checkpoint.
            if (getCheckpoint(player) == null) {
                boolean worldStarted = false;
                for (class_3222 other : server.method_3760().method_14571()) {
                    if (other != player && getCheckpoint(other) != null) { worldStarted = true; break; }
                }
                if (worldStarted) {
                    saveCheckpointNoReset(player);
                } else {
                    saveCheckpoint(player, false);
                }
                RbdMain.LOGGER.info("[RBD] First checkpoint created for {} on join.",
                    player.method_7334().getName());
            } else {
                // a rejoin is not a new point in TIME — re-capture the player's
                // state without resetting the world
                saveCheckpointNoReset(player);
            }
            // re-capture once the entities around the player have loaded
            recaptureWhenEntitiesLoaded(player, 30);

            // Give Satella's Love on first join (once per player)
            if (!persist(player).method_10577(GOT_BOX_TAG)) {
                // The flag is set even when the config gives nothing, so turning the option on
                // later does not hand boxes to existing players.
                persist(player).method_10556(GOT_BOX_TAG, true);
                if (RbdConfig.giveLoveOnSpawn()) {
                    giveLoveOrSpawn(player, makeLoveFor(player));
                    RbdMain.LOGGER.info("[RBD] Gave Satella's Love to {} on first join.",
                        player.method_7334().getName());
                }
            }
        });

        // ---- Player disconnect: save the world journal, drop queued rewind ----
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.field_14140;
            // The player is removed from the queue so a rewind is not run for a disconnected
            // player object.
            if (server != null) WorldRewindManager.saveToDisk(server);
            // If they disconnect before their queued rewind fires, discard it.
            pendingRewinds.remove(player);
        });

        // ---- Player clone: preserve RBD state across dimension changes / death ----
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            // Only the keys listed here carry over to the new player object. The taboo tick is
            // copied only together with the count.
            class_2487 oldData = persist(oldPlayer);
            class_2487 newData = persist(newPlayer);
            if (oldData.method_10545(HOLDER_TAG))
                newData.method_10556(HOLDER_TAG, oldData.method_10577(HOLDER_TAG));
            if (oldData.method_10545(GOT_BOX_TAG))
                newData.method_10556(GOT_BOX_TAG, oldData.method_10577(GOT_BOX_TAG));
            if (oldData.method_10545("RBD_Checkpoint"))
                newData.method_10566("RBD_Checkpoint",
                    oldData.method_10562("RBD_Checkpoint").method_10553());
            if (oldData.method_10545(HISTORY_KEY))
                newData.method_10566(HISTORY_KEY, oldData.method_10554(HISTORY_KEY, 10).method_10612());
            if (oldData.method_10545(HARDCORE_LOCKED_TAG))
                newData.method_10556(HARDCORE_LOCKED_TAG,
                    oldData.method_10577(HARDCORE_LOCKED_TAG));
            if (oldData.method_10545(MiasmaManager.MIASMA_TAG))
                newData.method_10569(MiasmaManager.MIASMA_TAG,
                    oldData.method_10550(MiasmaManager.MIASMA_TAG));
            // taboo strikes survive death
            if (oldData.method_10545(TABOO_COUNT_TAG)) {
                newData.method_10569(TABOO_COUNT_TAG, oldData.method_10550(TABOO_COUNT_TAG));
                newData.method_10544(TABOO_TICK_TAG, oldData.method_10537(TABOO_TICK_TAG));
            }
        });

        // ---- Player respawn: hardcore lockout ----
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Per the check here, an alive copy is a dimension change, not a death, so no lockout
            // applies.
            if (alive) return; // dimension change, not death
            // only with the hardcore-mode gamerule
            if (!newPlayer.method_37908().method_8450().method_8355(ModGameRules.RBD_HARDCORE_MODE))
                return;
            // holders rewind their own death — no lockout for them
            if (isHolder(newPlayer)) return;
            // non-holder death is permanent: lock them out until the timeline changes
            // (i.e. until any rewind happens — see performRewind)
            newPlayer.method_7336(class_1934.field_9219); // SPECTATOR
            persist(newPlayer).method_10556(HARDCORE_LOCKED_TAG, true);
            newPlayer.method_43496(class_2561.method_43470(
                "§5[Re:Zero] §oYou are locked outside the timeline until it loops again."));
        });

        // ---- A dropped Satella's Love can't be destroyed ----
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // A dropped Satella's Love is made invulnerable as soon as it loads.
            if (entity instanceof class_1542 ie && isLove(ie.method_6983())) {
                ie.method_5684(true); // invulnerable
                ie.method_35190();
            }
        });

        // ---- Chat taboo: a holder typing "return by death" / "rbd" is punished ----
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            // Normalize the message first so zero-width filler and full-width
            // forms can't hide the taboo words.
            String rawText = sanitizeForTaboo(message.method_44862());
            // The cheap text match runs before the gamerule and holder lookups, so ordinary chat
            // returns straight away.
            if (!mentionsForbidden(rawText)) return true;

            // gamerule off means chat behaves exactly as vanilla
            if (!sender.method_37908().method_8450().method_8355(ModGameRules.RBD_CHAT_TABOO)) {
                return true;
            }
            // only RBD holders are bound by the taboo
            if (!isHolder(sender)) {
                return true;
            }

            // strikes within the configured window of game time add up
            class_2487 pd = persist(sender);
            long now = sender.method_37908().method_8510(); // game-ticks since world creation
            long last = pd.method_10537(TABOO_TICK_TAG);
            int count = pd.method_10550(TABOO_COUNT_TAG);
            long window = (long) RbdConfig.violationWindowMinutes() * 1200L;
            // Strikes further apart than the window start over. A 10-minute window is 12000 ticks.
            // Math.abs also treats a game time that moved backwards as a gap.
            if (count > 0 && Math.abs(now - last) > window) count = 0;
            count++;
            pd.method_10569(TABOO_COUNT_TAG, count);
            pd.method_10544(TABOO_TICK_TAG, now);

            // first strike: the message goes out censored and the witch grabs
            // the speaker's heart
            if (count == 1) {
                String censored = censorForbidden(rawText);
                sender.field_13995.method_3760().method_43514(
                    class_2561.method_43470("<" + sender.method_7334().getName() + "> "
                        + censored), false);
                witchHeartSqueeze(sender);
                playTabooScene(sender, 1);
            } else {
                // from the third strike the unseen hands take hold; every later
                // strike plays the full scene and kills the speaker at its end
                if (count >= 3) onUnseenHands(sender);
                playTabooScene(sender, 2);
                // The kill is scheduled 2 ticks before the hold's own release at TABOO_TICKS[2],
                // so the invulnerability and the scene's damage immunity set by holdStill are
                // cleared right before the damage.
                schedule(sender, TABOO_TICKS[2] - 2, () -> {
                    sender.method_5684(false);
                    IN_SCENE.remove(sender.method_5667());
                    sender.method_5643(sender.method_48923().method_48830(), Float.MAX_VALUE);
                });
            }

            // Returning false drops the original message. Only the censored system copy from the
            // first strike ever reaches chat.
            return false; // the original message is never sent
        });

        // Register /rbd commands
        CommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess, environment) -> RbdCommand.register(dispatcher)
        );
    }

    /**
     * Collapses everything a chat-taboo must look THROUGH before matching:
     * compatibility-normalize (NFKC folds full-width forms and ligatures) then
     * drop every Unicode "Format" char (zero-width space, word joiner, byte-order
     * mark, …). A filler char inserted between letters vanishes, so
     * "r\u200Bb\u200Bd" collapses to "rbd".
     */
    private static String sanitizeForTaboo(String text) {
        if (text == null) return "";
        String normalized = Normalizer.normalize(text,
            Normalizer.Form.NFKC);
        StringBuilder sb = new StringBuilder(normalized.length());
        // Each code point whose type is FORMAT is dropped after NFKC. That covers the zero-width
        // and joiner characters that could split a word.
        normalized.codePoints()
            .filter(cp -> Character.getType(cp) != Character.FORMAT)
            .forEach(sb::appendCodePoint);
        return sb.toString();
    }

    /** True if the (sanitized) message names RBD or "return by death". */
    private static boolean mentionsForbidden(String text) {
        if (text == null) return false;
        String m = text.toLowerCase(Locale.ROOT);
        return m.contains("rbd") || m.contains("return by death");
    }

    /**
     * First taboo strike: miasma, a drop to one heart, a short darkness and
     * slowness, a sound, shadow particles and a single warning line.
     */
    private static void witchHeartSqueeze(class_3222 player) {
        MiasmaManager.add(player, RbdConfig.miasmaFirstViolation());
        player.method_6033(1f);
        // Both effects last 60 ticks, which is 3 seconds.
        player.method_6092(new class_1293(class_1294.field_38092, 60, 0, false, false));
        player.method_6092(new class_1293(class_1294.field_5909, 60, 10, false, false));
        player.method_17356(class_3417.field_38068,
            class_3419.field_15248, 2.0f, 0.6f);
        player.method_51469().method_14199(
            RbdMain.WITCH_SHADOW, player.method_23317(), player.method_23318() + 1.0,
            player.method_23321(), 40, 0.6, 0.8, 0.6, 0.02);
        player.method_43496(class_2561.method_43470(
            "§5§oA cold hand closes around your heart. There will be no second warning."));
    }

    /** Hook for the third taboo strike; does nothing yet. */
    private static void onUnseenHands(class_3222 player) {
    }

    /**
     * Cuts the message off at the first taboo word and leaves a stub
     * ("return b-" or "rb-") in its place. Case-insensitive.
     */
    private static String censorForbidden(String raw) {
        if (raw == null) return "";
        String lower = raw.toLowerCase(Locale.ROOT);
        int idxPhrase = lower.indexOf("return by death");
        int idxAbbr = lower.indexOf("rbd");
        int cut;
        String stub;
        // The earlier of the two words decides the cut. "hey rbd and return by death" becomes "hey
        // rb-".
        if (idxPhrase >= 0 && (idxAbbr < 0 || idxPhrase <= idxAbbr)) {
            cut = idxPhrase;
            stub = "return b-";
        } else {
            cut = idxAbbr;
            stub = "rb-";
        }
        // With neither word present, the text comes back unchanged.
        if (cut < 0) return raw;
        return raw.substring(0, cut) + stub;
    }

    // the block where each player's REAL death happened, so the drops left
    // there can be cleared at the next rewind
    private static final Map<UUID, class_2338> lastRealDeathPos = new HashMap<>();
    // the dimension the real death happened in
    private static final Map<UUID, class_5321<class_1937>> lastRealDeathDim = new HashMap<>();

    /** Grave/corpse mod entities are recognized by entity-type id. */
    private static final Set<String> GRAVE_ENTITY_IDS = new HashSet<>(Arrays.asList(
        "corpse:corpse",
        "yungs_better_graves:grave",
        "tombstone:grave",
        "gravestone:gravestone",
        "graves:grave"));

    /**
     * Removes the dropped items and grave entities within 12 blocks of the
     * player's last recorded real death, then forgets the record.
     */
    private static void cleanupRealDeathDrops(class_3222 player, MinecraftServer server) {
        UUID id = player.method_5667();
        class_2338 p = lastRealDeathPos.remove(id);
        class_5321<class_1937> dim = lastRealDeathDim.remove(id);
        if (p == null || dim == null) return;

        class_3218 world = server.method_3847(dim);
        if (world == null) return;

        // remove every item drop and grave entity around the death block
        class_238 box = new class_238(p.method_10263(), p.method_10264(), p.method_10260(),
            p.method_10263() + 1, p.method_10264() + 1, p.method_10260() + 1).method_1014(12.0);
        // Players are excluded. The box is the death block grown by 12 on every side, a 25-block
        // cube.
        for (class_1297 e : world.method_8333(null, box, x -> !(x instanceof class_1657))) {
            boolean itemDrop = e instanceof class_1542;
            // Grave entities are matched by exact entity-type id from the set above. Other entity
            // types in range are left alone.
            boolean grave = !itemDrop && GRAVE_ENTITY_IDS.contains(
                class_1299.method_5890(e.method_5864()).toString());
            if (itemDrop || grave) {
                e.method_5650(class_1297.class_5529.field_27002);   // removed without a death
            }
        }
    }

    /**
     * Performs the actual player state rewind.
     * This is called from the server tick so it happens safely after all death events settle.
     *
     * Clears the cursor and closes the open menu, loads the checkpoint snapshot (and its game
     * mode), restores time and weather, teleports to the checkpoint position,
     * restores mod storages and health, grants a short invulnerability, then
     * resyncs the client and plays the rewind sound.
     *
     * @param rewindWorld  true  — reverse the target world too
     *                     false — world already rewound by caller
     */
    private static void performRewind(class_3222 player, MinecraftServer server, boolean rewindWorld) {
        CheckpointData checkpoint = getCheckpoint(player);
        if (checkpoint == null) {
            RbdMain.LOGGER.error("[RBD] performRewind called but checkpoint is null for {}!",
                player.method_7334().getName());
            return;
        }
        // put the real death's drops away BEFORE the rewound world takes over
        cleanupRealDeathDrops(player, server);

        // ---- 1. Reset effects, fire, stuck arrows and stingers ----
        player.method_6012();
        player.method_5646();
        player.method_6097(0);   // clear stuck arrows
        player.method_21755(0);   // clear stuck stingers

        // ---- 2. Clear the cursor and close any other open menu, so a container the
        // world rewind put back keeps its items; then clear every slot of the player's
        // own screen outside their inventory, then the cursor ----
        player.field_7512.method_34254(class_1799.field_8037);
        if (player.field_7512 != player.field_7498) player.method_7346();
        for (class_1735 slot : player.field_7512.field_7761) {
            if (!(slot.field_7871 instanceof class_1661)) slot.method_7673(class_1799.field_8037);
        }
        player.field_7498.method_34254(class_1799.field_8037);

        // ---- 3. Load the snapshot ----
        LostTrinketsCompat.clearBeforeRewind(player);
        player.method_5651(checkpoint.playerSnapshot);
        // The game mode is applied from the snapshot separately, and only when the snapshot holds
        // one.
        if (checkpoint.playerSnapshot.method_10545("playerGameType")) {
            player.method_7336(class_1934.method_8384(checkpoint.playerSnapshot.method_10550("playerGameType")));
        }
        LostTrinketsCompat.syncAfterRewind(player);

        // ---- 4. Time, weather and teleport to the checkpoint position ----
        class_3218 targetLevel = server.method_3847(checkpoint.dimension);
        // An unknown or unloaded checkpoint dimension falls back to the overworld.
        if (targetLevel == null) {
            targetLevel = server.method_30002();
        }
        targetLevel.method_29199(checkpoint.worldTime);
        if (checkpoint.hasWeather) {
            // Weather is always written to the overworld's data, whichever dimension the
            // checkpoint is in.
            class_3218 overworld = server.method_30002();
            class_5268 wd = (class_5268) overworld.method_8401();
            wd.method_157(checkpoint.weatherRaining);
            wd.method_164(checkpoint.weatherRainTime);
            wd.method_147(checkpoint.weatherThundering);
            wd.method_173(checkpoint.weatherThunderTime);
            wd.method_167(checkpoint.weatherClearTime);
        }
        class_2338 dest = class_2338.method_49637(checkpoint.x, checkpoint.y, checkpoint.z);
        // accurate-chunk gamerule: keep the destination chunk loaded for the arrival
        if (player.field_13995.method_3767().method_8355(ModGameRules.RBD_ACCURATE_CHUNK)) {
            // A chunk ticket of radius 1, keyed by the player's id, is placed at the destination
            // before the teleport.
            targetLevel.method_14178()
                .method_17297(class_3230.field_19347, new class_1923(dest), 1, player.method_5628());
        }
        RbdMain.LOGGER.info("[RBD] Rewind teleport of {} -> dim={} pos=({}, {}, {}), loop {}s old",
            player.method_7334().getName(), checkpoint.dimension.method_29177(),
            checkpoint.x, checkpoint.y, checkpoint.z,
            checkpointAgeMillis(player) / 1000L);

        player.method_14251(targetLevel, checkpoint.x, checkpoint.y, checkpoint.z,
            checkpoint.yRot, checkpoint.xRot);
        // pin the position and clear any fall distance
        player.method_5814(checkpoint.x, checkpoint.y, checkpoint.z);
        player.field_6017 = 0f;

        // reverse the target world too when the caller hasn't already
        if (rewindWorld) {
            WorldRewindManager.rewind(targetLevel);
        }

        // ---- 5. Restore all mod storages ----
        checkpoint.restoreState(targetLevel, player);
        player.method_7355();

        // ---- 6. Saved health, capped at max; full health if none was saved ----
        float savedHealth = checkpoint.playerSnapshot.method_10583("Health");
        // A saved health of 0 or less (or none saved) gives full health. Saved health above the
        // current max is capped, so 30 with a max of 20 gives 20.
        if (savedHealth > 0) {
            player.method_6033(Math.min(savedHealth, player.method_6063()));
        } else {
            player.method_6033(player.method_6063());
        }

        // ---- 7. Short invulnerability after the rewind, and a new loop on the client ----
        player.method_5684(true);
        // 60 ticks is 3 seconds of invulnerability, ended by tickPostRewindInvuln.
        postRewindInvulnCountdown.put(player.method_5667(), 60);
        RbdNetwork.loopStart(player, true);

        // ---- 8. Resync the client and play the rewind sound on the next task ----
        class_3218 finalTargetLevel = targetLevel;
        // The client resync and the sound are deferred to a server task so they run after the
        // teleport and all restores above.
        server.execute(() -> {
            player.field_7498.method_7623();
            player.field_7512.method_34252();
            int selected = player.method_31548().field_7545;
            if (selected < 0 || selected > 8) {
                selected = 0;
            }
            player.method_31548().field_7545 = selected;
            player.field_13987.method_14364(new class_2735(selected));
            player.method_14217();
            for (class_1293 effect : player.method_6026()) {
                player.field_13987.method_14364(new class_2783(player.method_5628(), effect));
            }
            float rbdVol = RbdConfig.soundVolume();
            // everyone nearby but the player hears the rewind
            finalTargetLevel.method_8396(player, player.method_24515(), RbdMain.RE_ZERO_DEATH,
                class_3419.field_15248, rbdVol, 1.0f);
            // the player hears it directly, unless a cutscene is playing for them
            if (!pendingCutscene.remove(player.method_5667())) {
                class_6880<class_3414> soundHolder = class_7923.field_41172.method_47983(RbdMain.RE_ZERO_DEATH);
                player.field_13987.method_14364(new class_2767(soundHolder, class_3419.field_15248,
                    player.method_23317(), player.method_23318(), player.method_23321(), rbdVol, 1.0f,
                    player.method_6051().method_43055()));
            }
        });

        // any rewind lifts the hardcore lockout and starts a new loop
        persist(player).method_10556(HARDCORE_LOCKED_TAG, false);
        loopStartWallMs.put(player.method_5667(), System.currentTimeMillis());

        RbdMain.LOGGER.info("[RBD] Rewind completed for {}.", player.method_7334().getName());
    }

    private static final Map<UUID, Integer> postRewindInvulnCountdown = new HashMap<>();

    private static void tickPostRewindInvuln(MinecraftServer server) {
        if (postRewindInvulnCountdown.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = postRewindInvulnCountdown.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            int left = e.getValue() - 1;
            // The entry that reaches zero lifts invulnerability: 60 means release on the 60th
            // tick. A player who is offline by then just has the entry dropped.
            if (left > 0) { e.setValue(left); continue; }
            it.remove();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            if (player != null) player.method_5684(false);
        }
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static int randomRange(int min, int max) {
        if (min >= max) return min;
        // The bound is inclusive on both ends. 100 to 200 draws nextInt(101), giving 100 through
        // 200.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Rewinds every offline player's saved data file to their checkpoint
     * snapshot, keeping the mod's persistent data.
     */
    private static void rewindOfflinePlayers(MinecraftServer server) {
        Set<UUID> online = new HashSet<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            online.add(p.method_5667());
        }
        Path dir = server.method_27050(class_5218.field_24182);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> stream = Files.list(dir)) {
            for (Path file : (Iterable<Path>) stream::iterator) {
                String name = file.getFileName().toString();
                // Only files named "<uuid>.dat" count. The 4 stripped characters are ".dat", and
                // any name that is not a UUID is skipped.
                if (!name.endsWith(".dat")) continue;
                UUID uuid;
                try {
                    uuid = UUID.fromString(name.substring(0, name.length() - 4));
                } catch (IllegalArgumentException e) {
                    continue;
                }
                // Online players are skipped because the tick loop has already rewound them from
                // memory.
                if (online.contains(uuid)) continue;
                try {
                    rewindOfflinePlayerFile(file);
                } catch (Exception e) {
                    RbdMain.LOGGER.warn("[RBD] Could not rewind offline player {}: {}", uuid, e.getMessage());
                }
            }
        } catch (IOException e) {
            RbdMain.LOGGER.warn("[RBD] Could not scan playerdata directory: {}", e.getMessage());
        }
    }

    private static void rewindOfflinePlayerFile(Path file) throws IOException {
        class_2487 root = class_2507.method_30613(file.toFile());
        // Type 10 is the NBT compound type. A file without the mod's data or a checkpoint is left
        // untouched.
        if (!root.method_10573(PERSISTENT_KEY, 10)) return;
        class_2487 persistent = root.method_10562(PERSISTENT_KEY);
        if (!persistent.method_10573("RBD_Checkpoint", 10)) return;
        class_2487 checkpointTag = persistent.method_10562("RBD_Checkpoint");
        class_2487 playerSnapshot = checkpointTag.method_10562("snapshot");
        if (playerSnapshot.method_33133()) return;
        // overlay the snapshot, then put the mod's own data back on top
        class_2487 preservedPersistent = persistent.method_10553();
        root.method_10543(playerSnapshot);
        root.method_10566(PERSISTENT_KEY, preservedPersistent);
        class_2507.method_30614(root, file.toFile());
    }

    /**
     * A number in [min, max] sampled UNIFORMLY IN LOGARITHM: every order of
     * magnitude gets equal weight. Log base is irrelevant — only ratios
     * matter. Guaranteed to land within the bounds.
     */
    private static int logUniformTicks(int minTicks, int maxTicks) {
        // An empty or inverted range returns the min. Math.log of a zero min would give negative
        // infinity, so a positive min is needed for a spread.
        if (maxTicks <= minTicks) return minTicks;
        double logMin = Math.log(minTicks);
        double logMax = Math.log(maxTicks);
        // The median lands at the geometric mean. For 6000 to 72000 ticks that is about 20785
        // ticks (about 17 minutes), and short waits are as likely per doubling as long ones.
        double picked = Math.exp(logMin + random.nextDouble() * (logMax - logMin));
        // round + clamp so floating-point can never step outside the range
        return (int) Math.max(minTicks, Math.min(maxTicks, Math.round(picked)));
    }

    // counts consecutive seconds spent waiting for safety; past 60 we save
    // unconditionally so a player can never be denied a checkpoint outright
    private static int heldChecks = 0;

    private static boolean isInSafeSpot(class_3222 p) {
        return unsafeReason(p) == null;
    }

    /** null = safe; otherwise why this player can't be checkpointed right now */
    private static String unsafeReason(class_3222 p) {
        // Dead, spectator and creative players never hold up a checkpoint.
        if (!p.method_5805()) return null;
        if (p.method_7325() || p.method_7337()) return null;
        // Exactly half counts as unsafe. At 20 max health, 10 holds and 10.5 passes.
        if (p.method_6032() <= p.method_6063() / 2f) return "health at or below half";
        if (p.method_5809()) return "on fire";
        if (p.method_5869()) return "under water";
        if (p.field_6017 > 3.0f) return "falling";
        if (!p.method_24828() && !p.method_5799() && !p.method_5765()) return "not on the ground";
        // 100 ticks is 5 seconds at 20 ticks a second.
        if (p.method_6065() != null && p.field_6012 - p.method_6117() < 100) return "in combat";
        return null;
    }

    private static void logHeld(List<class_3222> players) {
        StringBuilder why = new StringBuilder();
        for (class_3222 p : players) {
            String reason = unsafeReason(p);
            if (reason != null) why.append(' ').append(p.method_7334().getName()).append(" (").append(reason).append(')');
        }
        RbdMain.LOGGER.info("[RBD] Auto-checkpoint held for {}s, waiting for:{}",
            heldChecks, why);
    }

    // ===================================================================
    // TIMED TABOO SCENES
    // ===================================================================

    // scene length per stage, in ticks
    private static final int[] TABOO_TICKS = {0, 300, 352};
    private static final int TABOO_CRUSH_TICK = 272;

    private static final Map<UUID, Integer> IN_SCENE = new HashMap<>();

    /** Plays taboo scene stage 1 or 2: the client scene, the unseen hand, and a hold on the player. */
    public static void playTabooScene(class_3222 p, int stage) {
        RbdNetwork.tabooScene(p, stage);
        // The crush tick of 272 is set apart from the scene length. Only stage 2 passes true.
        UnseenHandEntity.summon(p, TABOO_TICKS[stage], TABOO_CRUSH_TICK, stage == 2);
        holdStill(p, TABOO_TICKS[stage]);
        // mobs within 48 blocks that target the player lose their target
        for (class_1308 mob : p.method_51469().method_8390(class_1308.class,
                p.method_5829().method_1014(48), m -> m.method_5968() == p)) {
            mob.method_5980(null);
        }
    }

    /** True while a taboo scene holds this player; an expired entry is dropped. */
    public static boolean inScene(class_1297 e) {
        if (e instanceof class_3222 p) {
            Integer until = IN_SCENE.get(p.method_5667());
            if (until == null) return false;
            // The hold ends once the tick passes the stored end. The stale entry is removed lazily
            // on the first check after that.
            if (p.field_13995.method_3780() > until) { IN_SCENE.remove(p.method_5667()); return false; }
            return true;
        }
        return false;
    }

    private record Delayed(class_3222 player, int dueTick, Runnable action) {}
    private static final List<Delayed> PENDING = new ArrayList<>();

    /**
     * Re-captures the player's checkpoint once the entities in their chunk are
     * loaded, checking every second up to {@code triesLeft} more times.
     */
    private static void recaptureWhenEntitiesLoaded(class_3222 player, int triesLeft) {
        schedule(player, 20, () -> {
            if (!player.method_5805()) return; // dead or gone — nothing to capture
            // The check retries while the player's chunk is still reported as loading entities. It
            // captures once they are in or the tries run out, whichever comes first.
            boolean entitiesLoaded = player.method_51469().method_37116(player.method_31476().method_8324());
            if (!entitiesLoaded && triesLeft > 0) {
                recaptureWhenEntitiesLoaded(player, triesLeft - 1);
                return;
            }
            saveCheckpointNoReset(player);
        });
    }

    private static void schedule(class_3222 player, int delayTicks, Runnable action) {
        PENDING.add(new Delayed(player, player.field_13995.method_3780() + delayTicks, action));
    }

    /**
     * Due entries are moved out of PENDING before any action runs, because actions can call
     * schedule() themselves (recaptureWhenEntitiesLoaded does). Adding to the list while it is
     * being iterated would throw a ConcurrentModificationException. An action scheduled during
     * this pass runs on a later tick at the earliest.
     */
    public static void runPendingScenes(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        int now = server.method_3780();
        List<Delayed> due = new ArrayList<>();
        Iterator<Delayed> it = PENDING.iterator();
        while (it.hasNext()) {
            Delayed d = it.next();
            // Entries that are not yet due stay in place. A delay of 20 ticks scheduled at tick
            // 100 runs on the first pass where the tick is 120 or more.
            if (now < d.dueTick()) continue;
            it.remove();
            due.add(d);
        }
        for (Delayed d : due) {
            // skip if the player has disconnected
            if (d.player().method_14239()) continue;
            d.action().run();
        }
    }

    private static void holdStill(class_3222 player, int ticks) {
        player.method_6092(new class_1293(class_1294.field_5909, ticks, 250, false, false));
        player.method_6092(new class_1293(class_1294.field_38092, ticks, 0, false, false));
        // The end tick here and the scheduled invulnerability release both use the same tick
        // count, so both expire together.
        IN_SCENE.put(player.method_5667(), player.field_13995.method_3780() + ticks);
        player.method_5684(true);
        // A scene the taboo kill ended (it drops the entry) leaves the rewind's invulnerability alone.
        schedule(player, ticks, () -> { if (IN_SCENE.containsKey(player.method_5667())) player.method_5684(false); });
    }

    public static boolean isAdvancementBlacklisted(class_2960 id) {
        String full = id.toString();
        // An entry of "namespace:*" blacklists every advancement in that namespace. Matching
        // ignores case.
        String namespaceWildcard = id.method_12836() + ":*";
        for (String entry : RbdConfig.advancementBlacklist()) {
            if (entry.equalsIgnoreCase(full) || entry.equalsIgnoreCase(namespaceWildcard)) return true;
        }
        return false;
    }
}
