package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft's BlockEntityType (block/entity/BlockEntityType): makes a block entity for the blocks it supports.
public class class_2591<T extends class_2586> {
    private final class_5559<? extends T> factory;
    private final Set<class_2248> blocks;

    public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public static <T extends class_2586> class_2591<T> register(String id, class_5559<T> factory, class_2248... blocks) {
        return class_2378.method_10230(class_7923.BLOCK_ENTITY_TYPE, new class_2960(id), new class_2591<>(factory, Set.of(blocks)));
    }

    public T method_11032(class_2338 pos, class_2680 state) { return factory.create(pos, state); } // instantiate

    public boolean method_20526(class_2680 state) { return blocks.contains(state.method_26204()); } // supports

    public static class_2960 method_11033(class_2591<?> type) { return class_7923.BLOCK_ENTITY_TYPE.method_10221(type); } // getId

    // Stand-in for BlockEntityType$BlockEntityFactory.
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
