// Stand-in for Minecraft's SpriteBillboardParticle (client/particle/SpriteBillboardParticle): a billboard particle showing a sprite.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    /** Where the sprite comes from, as last set. */
    public class_4002 sprites;

    protected class_4003(class_638 world, double x, double y, double z) { super(world, x, y, z); }

    protected class_4003(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        super(world, x, y, z, vx, vy, vz);
    }

    public void method_18140(class_4002 sprites) { this.sprites = sprites; } // setSprite
}
