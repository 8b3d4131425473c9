package net.minecraft;

// Stand-in for Minecraft's BlockEntity (block/entity/BlockEntity): extra data at a block, saved as NBT with
// its type id and position.
public abstract class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 pos;
    private class_2680 cachedState;
    protected class_1937 world;
    private boolean removed;

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.pos = pos.method_10062();
        this.cachedState = state;
    }

    public class_1937 method_10997() { return world; } // getWorld
    public void method_31662(class_1937 world) { this.world = world; } // setWorld
    public class_2338 method_11016() { return pos; } // getPos
    public class_2591<?> method_11017() { return type; } // getType
    public class_2680 method_11010() { return cachedState; } // getCachedState
    public void method_31664(class_2680 state) { this.cachedState = state; } // setCachedState
    public boolean method_11015() { return removed; } // isRemoved
    public void method_11012() { removed = true; } // markRemoved
    public void method_10996() { removed = false; } // cancelRemoval

    public void method_11014(class_2487 nbt) { } // readNbt

    protected void method_11007(class_2487 nbt) { } // writeNbt

    public class_2487 method_38244() { // createNbt
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    public class_2487 method_38242() { // createNbtWithIdentifyingData
        class_2487 nbt = method_38244();
        // An unregistered type is written as the text null here, where BlockEntity throws.
        nbt.method_10582("id", String.valueOf(class_2591.method_11033(type)));
        nbt.method_10569("x", pos.method_10263());
        nbt.method_10569("y", pos.method_10264());
        nbt.method_10569("z", pos.method_10260());
        return nbt;
    }

    public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt) { // createFromNbt
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_2591<?> type = id == null ? null : class_7923.BLOCK_ENTITY_TYPE.method_10223(id);
        if (type == null) return null;
        // Exceptions from creating or reading propagate here; BlockEntity.createFromNbt logs them
        // and returns null.
        class_2586 be = type.method_11032(pos, state);
        be.method_11014(nbt);
        return be;
    }

    public void method_5431() { // markDirty
        if (world != null) {
            world.markChunkDirty(pos);
            if (cachedState.method_26221()) world.method_8455(pos, cachedState.method_26204());
        }
    }

    /**
     * Always builds a packet; Minecraft's BlockEntity returns null unless a subclass overrides
     * this.
     */
    public class_2596<class_2602> method_38235() { return new class_2622(pos, method_38244()); } // toUpdatePacket
}
