// Stand-in for Create's entry point: registers a shaft and a creative motor, kinetic blocks with their block
// entity types, into the game's registries.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class Create implements ModInitializer {
    public static KineticBlock SHAFT, CREATIVE_MOTOR;

    @Override
    public void onInitialize() {
        // Only these two blocks and their block entity types are registered, with no block items.
        // Create itself registers many more blocks, along with their items.
        SHAFT = class_2378.method_10230(class_7923.BLOCK, new class_2960("create", "shaft"), new KineticBlock());
        CREATIVE_MOTOR = class_2378.method_10230(class_7923.BLOCK, new class_2960("create", "creative_motor"), new KineticBlock());
        SHAFT.type = class_2591.register("create:shaft", (pos, state) -> new KineticBlockEntity(SHAFT.type, pos, state), SHAFT);
        CREATIVE_MOTOR.type = class_2591.register("create:creative_motor",
                (pos, state) -> new GeneratingKineticBlockEntity(CREATIVE_MOTOR.type, pos, state), CREATIVE_MOTOR);
    }

    /** A block whose kinetic block entity ticks. */
    public static final class KineticBlock extends class_2248 implements class_2343 {
        private class_2591<?> type;

        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) { return type.method_11032(pos, state); }

        @Override
        public Ticker method_31645(class_1937 world, class_2680 state, class_2591<?> type) {
            return (w, pos, s, be) -> ((KineticBlockEntity) be).tick();
        }
    }
}
