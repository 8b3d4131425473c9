package com.evnenix;

import com.evnenix.mixin.MobGoalsAccessor;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1538;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5268;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Records what the world does on its own during a loop (weather, random-tick block changes,
 * natural lightning, natural spawns, mob paths) and, after a rewind, replays that recording
 * so the world repeats itself.
 *
 * The recording is loop-local: a checkpoint discards it, while a rewind turns it into the
 * script that the next loop replays.
 */
public final class WorldEcho {
    private WorldEcho() {}

    // buffers are bounded
    private static final int MAX_EVENTS = 200_000;
    private static final int PATH_SECONDS = 180 * 60;   // three hours of path samples
    private static final double PATH_RADIUS = 48.0;
    private static final int MAX_PATH_MOBS = 600;       // maximum number of mobs with a recorded path

    // --- events (times are loop ticks) ----------------------------------------
    private record Weather(int tick, int clear, int rain, int thunder, boolean raining, boolean thundering) {}
    private record Bolt(int tick, class_5321<class_1937> dim, double x, double y, double z) {}
    /** a naturally spawned mob, stored as its full NBT */
    private record Spawn(int tick, class_5321<class_1937> dim, class_2487 nbt) {}
    /** a block change made during a random tick */
    private record Change(int tick, class_5321<class_1937> dim, long pos, class_2680 before, class_2680 after) {}

    /** the loop's whole world-timeline: weather, spawns, block changes, paths */
    private static final class Timeline {
        final List<Weather> weather = new ArrayList<>();
        final List<Bolt> bolts = new ArrayList<>();
        final List<Spawn> spawns = new ArrayList<>();
        final List<Change> changes = new ArrayList<>();
        final Map<UUID, float[]> paths = new HashMap<>();               // x,y,z per recorded second (NaN = not sampled)
        final Map<class_5321<class_1937>, LongOpenHashSet> ticked = new HashMap<>();
        int length;                                                     // loop ticks recorded
    }

    // --- state ----------------------------------------------------------------
    private static Timeline recording = new Timeline();   // what is happening now
    private static Timeline script = null;                // what is replaying now (null = nothing to replay)

    private static int loopStart = 0;     // server tick the current loop began
    private static int wi, bi, si, ci;    // replay cursors

    private static int lastClear = -1, lastRain = -1, lastThunder = -1;
    private static boolean lastRaining, lastThundering;

    private static int randomTickDepth = 0;   // >0 while a random tick is running (block changes only count then)
    private static final Set<UUID> naturalBirths = new HashSet<>();  // natural spawns awaiting their join to be recorded
    private static final Set<UUID> ours = new HashSet<>();           // entities spawned by the replay itself
    private static final Set<UUID> refused = new HashSet<>();        // natural spawns to turn away when they join

    private static boolean on() { return RbdConfig.worldEcho(); }
    private static int loopTick(MinecraftServer s) {
        // Even a read can reset state here: if the server tick counter is ever below loopStart,
        // both the recording and the script are dropped before the loop tick is computed.
        if (s.method_3780() < loopStart) {
            // the server tick counter went backwards: drop everything and start a fresh loop
            recording = new Timeline();
            script = null;
            startLoop(s);
        }
        return s.method_3780() - loopStart;
    }
    private static boolean replaying(MinecraftServer s) {
        // The script still replays on the tick equal to its recorded length; from the next tick on
        // the world runs and records freely.
        return script != null && on() && loopTick(s) <= script.length;
    }

    // --- loop hooks -------------------------------------------------------------
    /** checkpoint: nothing recorded so far is kept */
    public static void onCheckpoint(MinecraftServer s) { recording = new Timeline(); script = null; startLoop(s); }

    /** rewind landed: the recording becomes the script to replay; a fresh one accrues from here */
    public static void onRewind(MinecraftServer s) { recording.length = loopTick(s); script = on() ? recording : null; recording = new Timeline(); startLoop(s); }

    private static void startLoop(MinecraftServer s) {
        loopStart = s.method_3780();
        wi = bi = si = ci = 0;
        // A negative lastClear makes recordWeather record the first sample of every loop as a
        // change, giving the replay a starting weather.
        lastClear = -1;          // re-baseline weather
        // Player-hurt marks only matter within one loop, so they are cleared along with the spawn
        // bookkeeping.
        diverged.clear();
        naturalBirths.clear();
        ours.clear();
        refused.clear();
    }

    // --- mixin hooks ----------------------------------------------------------
    /** gate a random tick at this position — true = skip (the replay already covers it), else open the block-change window */
    public static boolean enterRandomTick(class_3218 level, class_2338 pos) {
        MinecraftServer s = level.method_8503();
        if (RbdConfig.echoWorldTicks() && replaying(s)) {
            LongOpenHashSet set = script.ticked.get(level.method_27983());
            // The lookup happens before the depth counter is raised, so a skipped tick opens no
            // block-change window; the script applies that position's recorded change instead.
            if (set != null && set.contains(pos.method_10063())) return true;
        }
        randomTickDepth++;
        return false;
    }

    /**
     * Guarded because exit can follow an enter that returned true without raising the depth, which
     * would otherwise drive it negative.
     */
    public static void exitRandomTick() { if (randomTickDepth > 0) randomTickDepth--; }

    /** a block change while a random tick is running is recorded as a random-tick mutation */
    public static void onBlockChange(class_1937 level, class_2338 pos, class_2680 before, class_2680 after) {
        if (randomTickDepth == 0 || !(level instanceof class_3218 sl) || !on() || !RbdConfig.echoWorldTicks()) return;
        recordChange(sl, pos.method_10063(), before, after);
    }

    private static void recordChange(class_3218 level, long pos, class_2680 before, class_2680 after) {
        // Once the cap is reached, the position is not added to ticked either, so in the next
        // replay that spot keeps ticking on its own instead of being skipped with nothing to
        // apply.
        if (recording.changes.size() >= MAX_EVENTS) return;
        recording.changes.add(new Change(loopTick(level.method_8503()), level.method_27983(), pos, before, after));
        recording.ticked.computeIfAbsent(level.method_27983(), d -> new LongOpenHashSet()).add(pos);
    }

    /** natural spawns are marked for recording; while replaying they are marked to be refused instead */
    public static void onFinalizeSpawn(class_1308 mob, class_3730 reason) {
        if (!on() || !RbdConfig.echoSpawns() || !(mob.method_37908() instanceof class_3218 level)) return;
        // Only these three spawn reasons count as natural; every other reason is neither recorded
        // nor refused.
        if (reason != class_3730.field_16459 && reason != class_3730.field_16527 && reason != class_3730.field_16467) return;
        if (ours.contains(mob.method_5667())) return;                 // spawned by the replay
        if (replaying(level.method_8503())) { refused.add(mob.method_5667()); return; }
        naturalBirths.add(mob.method_5667());
    }

    /** true = the joining entity is turned away: refused natural spawns, and natural bolts while replaying */
    public static boolean refuse(class_3218 level, class_1297 e) {
        // Removing the UUID means a refusal is used up by the first join it turns away.
        if (refused.remove(e.method_5667())) return true;
        // Only bolts whose method_35052() is null are handled; any other entity or bolt joins
        // normally.
        if (!(e instanceof class_1538 bolt) || bolt.method_35052() != null || !on() || !RbdConfig.echoLightning()) return false;
        return !ours.contains(bolt.method_5667()) && replaying(level.method_8503());
    }

    /** entity joins the level: natural bolts and spawns get added to the recording */
    public static void onJoin(class_1297 e) {
        if (!(e.method_37908() instanceof class_3218 level) || !on()) return;
        MinecraftServer s = level.method_8503();

        if (e instanceof class_1538 bolt && bolt.method_35052() == null && RbdConfig.echoLightning()) {
            // Dropping the mark here lets a later bolt reuse nothing from this one, and the
            // recording below is what carries it into the next loop.
            ours.remove(bolt.method_5667()); // replayed bolts are recorded again for the current loop
            if (recording.bolts.size() < MAX_EVENTS)
                recording.bolts.add(new Bolt(loopTick(s), level.method_27983(), bolt.method_23317(), bolt.method_23318(), bolt.method_23321()));
            return;
        }

        // The remove makes each natural spawn get recorded at most once, on its first join after
        // being marked.
        if (e instanceof class_1308 mob && naturalBirths.remove(mob.method_5667()) && recording.spawns.size() < MAX_EVENTS)
            recording.spawns.add(new Spawn(loopTick(s), level.method_27983(), fullNbt(mob)));

        // any pathfinding mob with a recorded path follows it
        if (e instanceof class_1314 pm) attachFollow(pm);
    }

    /** a mob hurt by a player stops following its recorded path */
    public static void onHurt(class_1309 hurt, class_1282 source) {
        if (!(source.method_5529() instanceof class_3222)) return;
        if (!(hurt instanceof class_1308 mob) || !(mob.method_37908() instanceof class_3218 level)) return;
        diverged.put(mob.method_5667(), level.method_8503().method_3780());
    }

    // --- the tick itself --------------------------------------------------------
    public static void onTick(MinecraftServer server) {
        randomTickDepth = 0; // safety: never inherit a window left open
        if (!on()) return;
        int t = loopTick(server);

        // Replay runs before recordWeather, so weather the script sets this tick is picked up as a
        // change and carried into the current recording.
        if (replaying(server)) replay(server, t);
        recordWeather(server, t);
        // Paths are sampled once per 20 ticks, for example loop tick 1200 is second 60.
        if (t % 20 == 0 && RbdConfig.echoMobPaths()) recordPaths(server, t / 20);
    }

    // --- replay -----------------------------------------------------------------
    private static void replay(MinecraftServer s, int t) {
        if (RbdConfig.echoWeather()) {
            // Events are appended in loop-tick order, so a cursor suffices; a weather entry whose
            // tick has already passed is dropped instead of applied late.
            while (wi < script.weather.size() && script.weather.get(wi).tick() <= t) {
                Weather w = script.weather.get(wi++);
                if (w.tick() != t) continue; // already past: stale
                class_5268 d = (class_5268) s.method_30002().method_8401();
                d.method_167(w.clear());
                d.method_164(w.rain());
                d.method_173(w.thunder());
                d.method_157(w.raining());
                d.method_147(w.thundering());
            }
        }
        if (RbdConfig.echoLightning()) {
            while (bi < script.bolts.size() && script.bolts.get(bi).tick() <= t) {
                Bolt b = script.bolts.get(bi++);
                class_3218 level = s.method_3847(b.dim());
                // The cursor has already moved on, so a bolt skipped for an unloaded position is
                // never retried this loop.
                if (level == null || !level.method_8477(class_2338.method_49637(b.x(), b.y(), b.z())))
                    continue; // unloaded: skip
                class_1538 bolt = class_1299.field_6112.method_5883(level);
                if (bolt == null) continue;
                bolt.method_24203(b.x(), b.y(), b.z());
                ours.add(bolt.method_5667()); // mark BEFORE joining so refuse() lets it through
                level.method_8649(bolt);
            }
        }
        if (RbdConfig.echoSpawns()) {
            while (si < script.spawns.size() && script.spawns.get(si).tick() <= t) {
                Spawn sp = script.spawns.get(si++);
                class_3218 level = s.method_3847(sp.dim());
                if (level == null) continue;
                // load from a copy of the saved NBT, keeping the original UUID
                class_1297 back = class_1299.method_17842(sp.nbt().method_10553(), level, e -> e);
                // If an entity with the saved UUID is still in the level, the spawn is skipped so
                // that mob is not duplicated.
                if (back == null || level.method_14190(back.method_5667()) != null) continue;
                ours.add(back.method_5667());           // mark before adding
                if (level.method_8649(back) && recording.spawns.size() < MAX_EVENTS)
                    recording.spawns.add(new Spawn(t, sp.dim(), sp.nbt())); // only spawns that were added stay in the record
            }
        }
        if (RbdConfig.echoWorldTicks()) {
            class_2338.class_2339 mut = new class_2338.class_2339();
            while (ci < script.changes.size() && script.changes.get(ci).tick() <= t) {
                Change c = script.changes.get(ci++);
                class_3218 level = s.method_3847(c.dim());
                if (level == null) continue;
                mut.method_16363(c.pos());
                // only where the world still matches the script; elsewhere the spot random-ticks
                // on its own again
                if (!level.method_8477(mut) || level.method_8320(mut) != c.before()) {
                    LongOpenHashSet set = script.ticked.get(c.dim());
                    if (set != null) set.remove(c.pos());
                    continue;
                }
                level.method_8652(mut, c.after(), 3);
                // replayed changes are recorded again for the current loop
                recordChange(level, c.pos(), c.before(), c.after());
            }
        }
    }

    // --- recording --------------------------------------------------------------
    private static void recordWeather(MinecraftServer s, int t) {
        if (!RbdConfig.echoWeather()) return;
        class_5268 d = (class_5268) s.method_30002().method_8401();
        // counters counting down by one per tick are not a change; anything else is recorded
        int clear = d.method_155(), rain = d.method_190(), thunder = d.method_145();
        boolean raining = d.method_156(), thundering = d.method_203();
        // Countdown steps are ignored: clear going from 500 to 499 is no change, while 500 to
        // 6000, or raining flipping, is recorded.
        boolean changed = lastClear < 0
                || (clear != lastClear && clear != lastClear - 1)
                || (rain != lastRain && rain != lastRain - 1)
                || (thunder != lastThunder && thunder != lastThunder - 1)
                || raining != lastRaining || thundering != lastThundering;
        if (changed && recording.weather.size() < MAX_EVENTS)
            recording.weather.add(new Weather(t, clear, rain, thunder, raining, thundering));
        lastClear = clear; lastRain = rain; lastThunder = thunder;
        lastRaining = raining; lastThundering = thundering;
    }

    private static void recordPaths(MinecraftServer s, int second) {
        // PATH_SECONDS is 10800; samples past that second are not kept.
        if (second >= PATH_SECONDS) return;
        for (class_3222 p : s.method_3760().method_14571()) {
            if (!(p.method_37908() instanceof class_3218 level)) continue;
            for (class_1308 mob : level.method_18467(class_1308.class,
                    p.method_5829().method_1014(PATH_RADIUS))) {
                float[] path = recording.paths.get(mob.method_5667());
                // At the cap, mobs that already have a path keep being sampled; only new mobs are
                // left out.
                if (path == null && recording.paths.size() >= MAX_PATH_MOBS) continue; // no room for new mobs
                if (path == null || path.length < (second + 1) * 3) {
                    // grow on demand; unsampled seconds stay NaN
                    float[] grown = new float[Math.max((second + 1) * 3, path == null ? 180 : path.length * 2)];
                    Arrays.fill(grown, Float.NaN);
                    if (path != null) System.arraycopy(path, 0, grown, 0, path.length);
                    path = grown; recording.paths.put(mob.method_5667(), path);
                }
                // This looks up the script's paths, not the recording, so a mob near a player also
                // picks up a follow goal from the last loop.
                if (mob instanceof class_1314 pm) attachFollow(pm);
                path[second * 3] = (float) mob.method_23317();
                path[second * 3 + 1] = (float) mob.method_23318();
                path[second * 3 + 2] = (float) mob.method_23321();
            }
        }
    }

    // --- mob paths: a recorded mob follows its own recorded path ----------------

    /** mobs that already have the follow goal */
    private static final Set<class_1308> withGoal =
            Collections.newSetFromMap(new WeakHashMap<>());
    /** UUID → server tick a player last hurt the mob */
    private static final Map<UUID, Integer> diverged = new HashMap<>();

    private static void attachFollow(class_1314 mob) {
        if (!RbdConfig.echoMobPaths() || script == null) return;
        if (!script.paths.containsKey(mob.method_5667())) return;   // no recorded path
        // The set is weak-keyed, so unloaded mobs drop out; add returns false for a mob that
        // already has the goal.
        if (!withGoal.add(mob)) return;                             // already has the goal
        ((MobGoalsAccessor) mob).rbd$goalSelector().method_6277(0, new FollowEcho(mob)); // priority 0 = highest
    }

    private static class_243 waypoint(UUID id, int second) {
        if (script == null || second < 0 || second >= PATH_SECONDS) return null;
        float[] path = script.paths.get(id);
        // A missing path, a second past the array's end, or a NaN x all give no waypoint.
        if (path == null || second * 3 + 2 >= path.length || Float.isNaN(path[second * 3])) return null; // NaN = not sampled
        return new class_243(path[second * 3], path[second * 3 + 1], path[second * 3 + 2]);
    }

    /** while replaying, walk the mob towards its recorded position for the next second; a mob with a
     *  target, or recently hurt by a player, is left alone */
    private static final class FollowEcho extends class_1352 {
        private final class_1314 mob;
        private int repath;

        FollowEcho(class_1314 mob) {
            this.mob = mob;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        private class_243 target() {
            MinecraftServer s = mob.method_37908().method_8503();
            if (s == null || !replaying(s) || mob.method_5968() != null) return null;
            // hurt by a player: stop following, and resume after 200 ticks only if fates converge
            Integer since = diverged.get(mob.method_5667());
            if (since != null) {
                // Without fate convergence a mob hurt by a player never follows again this loop;
                // with it, it resumes 200 server ticks after the last hit.
                if (!RbdConfig.fateConverges() || s.method_3780() - since < 200) return null;
                diverged.remove(mob.method_5667());
            }
            // The goal aims one second ahead, for example loop tick 410 gives second 21.
            return waypoint(mob.method_5667(), loopTick(s) / 20 + 1);
        }

        public boolean method_6264() { return target() != null; }
        public boolean method_6266() { return target() != null; }
        public boolean method_38846() { return false; }

        public void method_6268() {
            // repath starts at 0, so the first tick paths at once, then every 10 ticks.
            if (--repath > 0) return;
            repath = 10;
            class_243 to = target();
            // A squared distance of 1.0 or less means within one block, and no new path is
            // started.
            if (to == null || mob.method_19538().method_1025(to) <= 1.0) return;
            mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, 1.0);
        }
    }

    // --- nbt: full and with an "id" key so the entity can be loaded back ---
    private static class_2487 fullNbt(class_1297 e) {
        class_2487 tag = new class_2487();
        // When method_5786 fills the tag it is used as is; otherwise the entity's data is written
        // and its type id added by hand so it can be loaded back.
        if (e.method_5786(tag)) return tag;
        tag = e.method_5647(new class_2487());
        class_2960 id = class_1299.method_5890(e.method_5864());
        if (id != null) tag.method_10582("id", id.toString());
        return tag;
    }
}
