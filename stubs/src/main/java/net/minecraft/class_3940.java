// Stand-in for Minecraft's BillboardParticle (client/particle/BillboardParticle): a particle drawn as a camera-facing square.
package net.minecraft;

public abstract class class_3940 extends class_703 {
    public float field_17867 = 0.1f; // scale

    protected class_3940(class_638 world, double x, double y, double z) { super(world, x, y, z); }

    protected class_3940(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        super(world, x, y, z, vx, vy, vz);
    }
}
