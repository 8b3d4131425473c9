// Stand-in for Fabric API's FabricParticleTypes: makes a particle type that takes no parameters.
package net.fabricmc.fabric.api.particle.v1;

import net.minecraft.class_2400;

public final class FabricParticleTypes {
    private FabricParticleTypes() {}

    /** A new simple particle type, not shown when particles are set to minimal. */
    public static class_2400 simple() {
        return new class_2400(false);
    }
}
