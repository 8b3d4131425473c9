// Stand-in for Minecraft's ParticleTextureSheet (client/particle/ParticleTextureSheet): how a particle is blended.
package net.minecraft;

public final class class_3999 {
    public static final class_3999 field_17829 = new class_3999(); // PARTICLE_SHEET_TRANSLUCENT

    private class_3999() {}
}
