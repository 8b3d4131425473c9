// Stand-in for Minecraft's Particle (client/particle/Particle): a point that moves by its velocity each tick until maxAge.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 world;
    public double x, y, z;
    public double field_3852; // velocityX
    public double field_3869; // velocityY
    public double field_3850; // velocityZ
    public final class_5819 field_3840 = class_5819.method_43047(); // random
    public float field_3861 = 1f; // red
    public float field_3842 = 1f; // green
    public float field_3859 = 1f; // blue
    public float field_3841 = 1f; // alpha
    public float field_3844; // gravityStrength
    public float field_28786 = 0.98f; // velocityMultiplier
    public int field_3866; // age
    public int field_3847; // maxAge
    private boolean dead;

    protected class_703(class_638 world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        this(world, x, y, z);
        field_3852 = vx;
        field_3869 = vy;
        field_3850 = vz;
    }

    /** tick: ages the particle (dead once past maxAge), pulls it down by gravity, moves it and slows it. */
    public void method_3070() {
        if (field_3866++ >= field_3847) {
            dead = true;
            return;
        }
        field_3869 -= 0.04 * field_3844;
        x += field_3852;
        y += field_3869;
        z += field_3850;
        field_3852 *= field_28786;
        field_3869 *= field_28786;
        field_3850 *= field_28786;
    }

    public boolean isAlive() { return !dead; }

    public abstract class_3999 method_18122(); // getType
}
