package net.minecraft;

// Stand-in for Minecraft's BlockEntityProvider (block/BlockEntityProvider): a block that carries a block entity.
public interface class_2343 {
    class_2586 method_10123(class_2338 pos, class_2680 state); // createBlockEntity

    /** The block entity's server ticker, or null when it does not tick (BlockEntityTicker, as a Runnable-like call). */
    default Ticker method_31645(class_1937 world, class_2680 state, class_2591<?> type) { return null; } // getTicker

    // Stand-in for BlockEntityTicker.
    interface Ticker {
        void tick(class_1937 world, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
