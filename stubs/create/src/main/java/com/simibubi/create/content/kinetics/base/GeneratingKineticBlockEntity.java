// Stand-in for Create's GeneratingKineticBlockEntity: a source (like the creative motor) that turns a network of
// its own at its generated speed.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.TorquePropagator;
import net.minecraft.class_2338;
import net.minecraft.class_2591;
import net.minecraft.class_2680;

public class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public static final float GENERATED_SPEED = 16;

    public GeneratingKineticBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }

    @Override
    protected void initialize() { updateGeneratedRotation(); }

    public void updateGeneratedRotation() {
        network = null;
        join(pos.method_10063(), GENERATED_SPEED);
        TorquePropagator.network(world, network).sources.put(this, GENERATED_SPEED);
    }
}
