package net.minecraft;

// Stand-in for Minecraft's Blocks (block/Blocks): the few blocks the stand-in world is built from, registered
// under their game ids, and the chest's block entity type.
public class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248() { // AIR
        @Override
        protected boolean isOpaque(class_2680 state) { return false; }
    });
    public static final class_2248 field_9987 = register("bedrock", new class_2248()); // BEDROCK
    public static final class_2248 field_10340 = register("stone", new class_2248()); // STONE
    public static final class_2248 field_10566 = register("dirt", new class_2248()); // DIRT
    public static final class_2248 field_10161 = register("oak_planks", new class_2248()); // OAK_PLANKS
    public static final class_2248 field_10382 = register("water", new class_2248() { // WATER
        @Override
        protected class_3610 getFluidState(class_2680 state) { return class_3612.field_15910.method_15785(); }

        @Override
        protected boolean isOpaque(class_2680 state) { return false; }
    });
    public static final class_2281 field_10034 = register("chest", new class_2281()); // CHEST
    public static final class_2244 field_10069 = register("red_bed", new class_2244()); // RED_BED
    public static final class_2248 field_10149 = register("oak_door", new class_2248(class_2741.field_12533) { // OAK_DOOR
        @Override
        protected boolean isOpaque(class_2680 state) { return false; }
    });
    /** Wheat grows one age step on each random tick until it is ripe. */
    public static final class_2248 field_10293 = register("wheat", new class_2248(class_2741.field_12550) { // WHEAT
        @Override
        protected boolean hasRandomTicks(class_2680 state) { return state.method_11654(class_2741.field_12550) < 7; }

        @Override
        protected void randomTick(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
            world.method_8652(pos, state.method_11657(class_2741.field_12550, state.method_11654(class_2741.field_12550) + 1), 2);
        }

        @Override
        protected boolean isOpaque(class_2680 state) { return false; }
    });
    // The sculk family: blocks whose block entities listen to game events.
    public static final class_2248 field_28108 = register("sculk_sensor", new class_2248()); // SCULK_SENSOR
    public static final class_2248 field_37570 = register("sculk_catalyst", new class_2248()); // SCULK_CATALYST
    public static final class_2248 field_37571 = register("sculk_shrieker", new class_2248()); // SCULK_SHRIEKER
    public static final class_2248 field_43231 = register("calibrated_sculk_sensor", new class_2248()); // CALIBRATED_SCULK_SENSOR

    public static final class_2591<class_2595> CHEST_TYPE = class_2591.register("chest", class_2595::new, field_10034);

    private static <T extends class_2248> T register(String id, T block) {
        return class_2378.method_10230(class_7923.BLOCK, new class_2960(id), block);
    }
}
