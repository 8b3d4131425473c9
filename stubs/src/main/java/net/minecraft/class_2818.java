package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's WorldChunk (world/chunk/WorldChunk): a chunk in a world; sets blocks with their
// block entities, heightmap and light bookkeeping, and ticks its block entities.
public class class_2818 extends class_2791 {
    private final class_1937 world;
    private final Map<class_2338, class_5563> tickers = new LinkedHashMap<>();

    public class_2818(class_1937 world, class_1923 pos) {
        super(pos);
        this.world = world;
    }

    public class_1937 method_12200() { return world; } // getWorld

    /**
     * moved is ignored here, and neither onStateReplaced on the old state nor onBlockAdded on the
     * new state is called, as the game's WorldChunk does.
     */
    public class_2680 method_12010(class_2338 p, class_2680 state, boolean moved) { // setBlockState
        int idx = method_31602(p.method_10264());
        if (idx < 0 || idx >= sections.length) return null;
        class_2826 section = sections[idx];
        boolean wasEmpty = section.method_38292();
        int x = p.method_10263() & 15, y = p.method_10264() & 15, z = p.method_10260() & 15;
        class_2680 old = section.method_12256(x, y, z, state, true);
        if (old == state) return null;
        for (Map.Entry<class_2902.class_2903, class_2902> e : method_12011()) e.getValue().method_12597(x, p.method_10264(), z, state);
        class_3227 light = world instanceof class_3218 sw ? sw.method_14178().method_17293() : null;
        if (light != null) {
            if (wasEmpty != section.method_38292()) light.method_15552(p, section.method_38292());
            if (class_3558.method_51561(this, p, old, state)) light.method_15513(p);
        }
        if (old.method_31709() && !state.method_27852(old.method_26204())) method_12041(p);
        if (state.method_31709()) {
            class_2586 be = method_12201(p, class_2819.field_12861);
            if (be == null) {
                be = ((class_2343) state.method_26204()).method_10123(p.method_10062(), state);
                if (be != null) method_12216(be);
            } else {
                be.method_31664(state);
                updateTicker(be);
            }
        }
        method_12008(true);
        return old;
    }

    public class_2586 method_12201(class_2338 p, class_2819 creationType) { // getBlockEntity
        class_2586 be = blockEntities.get(p);
        if (be == null && creationType == class_2819.field_12860 && method_8320(p).method_31709()) {
            be = ((class_2343) method_8320(p).method_26204()).method_10123(p.method_10062(), method_8320(p));
            if (be != null) method_12216(be);
        }
        // A removed block entity is still returned here; the game's WorldChunk drops it from the
        // map and returns null.
        return be;
    }

    @Override
    public class_2586 method_8321(class_2338 p) { return method_12201(p, class_2819.field_12861); }

    public void method_12216(class_2586 be) { // addBlockEntity
        if (!method_8320(be.method_11016()).method_31709()) return;
        be.method_31662(world);
        be.method_10996();
        class_2586 old = blockEntities.put(be.method_11016(), be);
        if (old != null && old != be) old.method_11012();
        updateTicker(be);
    }

    @Override
    public void method_12041(class_2338 p) { // removeBlockEntity
        super.method_12041(p);
        tickers.remove(p);
    }

    private <T extends class_2586> void method_31723(T be) { updateTicker(be); } // updateTicker

    private void updateTicker(class_2586 be) {
        class_2680 state = be.method_11010();
        class_2343.Ticker ticker = state.method_26204() instanceof class_2343 p ? p.method_31645(world, state, be.method_11017()) : null;
        if (ticker == null) tickers.remove(be.method_11016());
        else tickers.put(be.method_11016(), new class_5563(be, ticker));
    }

    /** Ticks every block entity that has a ticker, dropping the removed ones. */
    public void tickBlockEntities() {
        List<class_5563> now = new ArrayList<>(tickers.values());
        for (class_5563 t : now) {
            if (t.method_31704()) tickers.values().remove(t);
            else t.method_31703();
        }
    }

    // Stand-in for WorldChunk$CreationType.
    public enum class_2819 {
        field_12860, field_12859, field_12861 // IMMEDIATE, QUEUED, CHECK
    }

    // Stand-in for WorldChunk$DirectBlockEntityTickInvoker: ticks one block entity.
    public class class_5563 implements class_5562 {
        private final class_2586 field_27224; // blockEntity
        private final class_2343.Ticker ticker;

        class_5563(class_2586 blockEntity, class_2343.Ticker ticker) {
            this.field_27224 = blockEntity;
            this.ticker = ticker;
        }

        /**
         * Unlike the game's invoker, this skips the chunk's can-tick check, the check that the
         * entity's type supports the current block state, and the crash report on failure, and it
         * passes the entity's cached state instead of the chunk's.
         */
        public void method_31703() { // tick
            if (!field_27224.method_11015() && field_27224.method_10997() != null)
                ticker.tick(world, field_27224.method_11016(), field_27224.method_11010(), field_27224);
        }

        public boolean method_31704() { return field_27224.method_11015(); } // isRemoved

        public class_2338 method_31705() { return field_27224.method_11016(); } // getPos
    }

    /** Saves the sections and block entities (entities are saved by the world). */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10569("xPos", pos.field_9181);
        nbt.method_10569("zPos", pos.field_9180);
        class_2499 secs = new class_2499();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].method_38292()) continue;
            class_2487 s = new class_2487();
            s.method_10569("Index", i);
            s.method_10566("Ids", new NbtValue((byte) 11, sections[i].toIds()));
            secs.add(s);
        }
        nbt.method_10566("sections", secs);
        class_2499 bes = new class_2499();
        for (class_2586 be : blockEntities.values()) bes.add(be.method_38242());
        nbt.method_10566("block_entities", bes);
        return nbt;
    }

    public static class_2818 fromNbt(class_1937 world, class_2487 nbt) {
        class_2818 chunk = new class_2818(world, new class_1923(nbt.method_10550("xPos"), nbt.method_10550("zPos")));
        class_2499 secs = nbt.method_10554("sections", 10);
        for (int i = 0; i < secs.size(); i++) {
            class_2487 s = secs.method_10602(i);
            int idx = s.method_10550("Index");
            if (idx >= 0 && idx < chunk.sections.length && s.method_10580("Ids") instanceof NbtValue v && v.value instanceof int[] ids)
                chunk.sections[idx].fromIds(ids);
        }
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                for (int y = chunk.method_31607() + chunk.method_31605() - 1; y >= chunk.method_31607(); y--) {
                    class_2680 st = chunk.method_8320(new class_2338(x, y, z));
                    if (!st.method_26215()) {
                        for (Map.Entry<class_2902.class_2903, class_2902> e : chunk.method_12011()) e.getValue().method_12597(x, y, z, st);
                        break;
                    }
                }
        class_2499 bes = nbt.method_10554("block_entities", 10);
        for (int i = 0; i < bes.size(); i++) {
            class_2487 b = bes.method_10602(i);
            class_2338 p = new class_2338(b.method_10550("x"), b.method_10550("y"), b.method_10550("z"));
            class_2586 be = class_2586.method_11005(p, chunk.method_8320(p), b);
            if (be != null) chunk.method_12216(be);
        }
        return chunk;
    }
}
