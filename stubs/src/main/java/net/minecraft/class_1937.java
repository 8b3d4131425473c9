package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft's World (world/World): blocks through its chunk manager, the entities in it, its
// properties, and a record of the sounds played in it (sound id @ block position).
public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("overworld")); // OVERWORLD
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, new class_2960("the_nether")); // NETHER
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, new class_2960("the_end")); // END

    public final boolean field_9236; // isClient
    public final class_5819 field_9229 = class_5819.method_43047(); // random
    protected final class_5321<class_1937> key;
    protected final class_31 properties;
    protected final class_5455 registryManager;
    private final class_8109 damageSources;
    protected final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    public final List<String> sounds = new ArrayList<>();

    protected class_1937(class_5321<class_1937> key, class_31 properties, class_5455 registryManager, boolean isClient) {
        this.key = key;
        this.properties = properties;
        this.registryManager = registryManager;
        this.field_9236 = isClient;
        this.damageSources = new class_8109(registryManager);
    }

    public boolean method_8608() { return field_9236; } // isClient
    public class_5321<class_1937> method_27983() { return key; } // getRegistryKey
    public class_5455 method_30349() { return registryManager; } // getRegistryManager
    public class_8109 method_48963() { return damageSources; } // getDamageSources
    public class_5217 method_8401() { return properties; } // getLevelProperties
    public long method_8510() { return properties.time; } // getTime
    public long method_8532() { return properties.timeOfDay; } // getTimeOfDay
    public class_2338 method_43126() { return properties.spawn; } // getSpawnPos
    public boolean method_8419() { return properties.raining; } // isRaining
    public boolean method_8546() { return properties.thundering; } // isThundering

    public abstract class_1928 method_8450(); // getGameRules

    public abstract MinecraftServer method_8503(); // getServer

    public abstract class_2802 method_8398(); // getChunkManager

    public class_2818 method_8497(int x, int z) { return method_8398().getChunk(x, z, true); } // getChunk

    public class_2818 method_8500(class_2338 pos) { return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4); } // getWorldChunk

    public boolean method_8477(class_2338 pos) { // canSetBlock
        return !method_31606(pos) && Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000;
    }

    public class_2680 method_8320(class_2338 pos) { // getBlockState
        // Any position that fails method_8477, including one 30000000 or more blocks out sideways,
        // reads as plain air here, while the game gives void air for a position outside the height
        // limit.
        return method_8477(pos) ? method_8500(pos).method_8320(pos) : class_2246.field_10124.method_9564();
    }

    public class_2586 method_8321(class_2338 pos) { return method_8477(pos) ? method_8500(pos).method_8321(pos) : null; } // getBlockEntity

    /** Flags as in the game: 1 notifies the neighbours, 2 updates listeners. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) { // setBlockState
        if (!method_8477(pos)) return false;
        class_2818 chunk = method_8500(pos);
        class_2680 old = chunk.method_12010(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        if ((flags & 1) != 0) {
            for (class_2350 d : class_2350.values()) {
                class_2338 n = pos.method_10093(d);
                method_8320(n).method_26181(this, n, state.method_26204(), pos, false);
            }
            if (state.method_26221()) method_8455(pos, state.method_26204());
        }
        method_19282(pos, old, state);
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); } // setBlockState

    /**
     * The move argument is ignored and only water is kept, so any other fluid leaves air; the game
     * keeps whatever fluid is there and adds flag 64 when move is true.
     */
    public boolean method_8650(class_2338 pos, boolean move) { // removeBlock
        return method_8652(pos, method_8316(pos).method_15772() == class_3612.field_15910 ? class_2246.field_10382.method_9564()
                : class_2246.field_10124.method_9564(), 3);
    }

    /**
     * Does nothing in this stub, so flag 2 reaches no one; the game's server world passes the
     * change to its chunk manager for clients.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) { } // updateListeners

    public void method_19282(class_2338 pos, class_2680 oldState, class_2680 newState) { } // onBlockChanged

    public void method_8455(class_2338 pos, class_2248 block) { // updateComparators
        for (class_2350 d : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034}) {
            class_2338 n = pos.method_10093(d);
            if (method_8500(n) != null) method_8320(n).method_26181(this, n, block, pos, false);
        }
    }

    public void method_8438(class_2586 be) { method_8500(be.method_11016()).method_12216(be); } // addBlockEntity

    public void method_8544(class_2338 pos) { method_8500(pos).method_12041(pos); } // removeBlockEntity

    public void markChunkDirty(class_2338 pos) {
        class_2818 chunk = method_8398().method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4);
        if (chunk != null) chunk.method_12008(true);
    }

    /**
     * Does nothing here, so no block event is run or queued as in the game.
     */
    public void method_8427(class_2338 pos, class_2248 block, int type, int data) { } // addSyncedBlockEvent

    public void method_39281(class_2338 pos, class_3611 fluid, int delay) { } // scheduleFluidTick

    // Entities

    public Iterable<class_1297> allEntities() { return new ArrayList<>(entities.values()); }

    /** Adds an entity that comes into the world without being born in it (loaded, joining, changing dimension). */
    public void addEntityInternal(class_1297 e) {
        e.method_51502(this);
        entities.put(e.method_5667(), e);
    }

    public void detachEntity(class_1297 e) { entities.remove(e.method_5667(), e); }

    public class_1297 method_8469(int id) { // getEntityById
        for (class_1297 e : entities.values()) if (e.method_5628() == id && !e.method_31481()) return e;
        return null;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) { // getOtherEntities
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (e != except && !e.method_31481() && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) out.add(e);
        return out;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) { // getEntitiesByClass
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && (predicate == null || predicate.test(type.cast(e))))
                out.add(type.cast(e));
        return out;
    }

    // Sounds

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) { // playSound
        // Only records the sound id and floored block position; nothing is played, and except,
        // category, volume and pitch are ignored, unlike the game, which sends the sound to nearby
        // players.
        sounds.add(sound + "@" + class_2338.method_49637(x, y, z).method_10063());
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { // playSound
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) { // playSound
        method_43128(null, x, y, z, sound, category, volume, pitch);
    }
}
