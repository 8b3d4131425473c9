/*
 * Client-side smoke particle: the constructor sets a forced-upward drift, drag, a randomized
 * lifetime and sizes, and a sprite from the shared set. The per-tick update then scales field_3841
 * down and shrinks field_17867 once past the midpoint of life. The nested Provider builds one
 * particle per spawn.
 */
package com.evnenix.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * Dark purple smoke puff that drifts up and out, then fades and shrinks over the second half of
 * its life.
 */
@Environment(EnvType.CLIENT)
public class WitchShadowParticle extends class_4003 {

    protected WitchShadowParticle(class_638 level, double x, double y, double z,
                                   double vx, double vy, double vz, class_4002 sprites) {
        super(level, x, y, z, vx, vy, vz);
        this.field_3852 = vx;
        // Vertical speed is always upward whatever the spawn direction, e.g. vy = -0.1 gives
        // 0.1*0.4 + 0.015 = 0.055.
        this.field_3869 = Math.abs(vy) * 0.4 + 0.015;
        this.field_3850 = vz;
        // no gravity
        this.field_3844 = 0.0F;
        this.field_28786 = 0.94F; // gentle drag → spreads out
        // Lifetime is 20 ticks plus method_43048(12), so the fade math below divides by this
        // randomized value.
        this.field_3847 = 20 + this.field_3840.method_43048(12); // ~1–1.6 s
        this.field_17867 = 0.25f + this.field_3840.method_43057() * 0.15f;
        this.field_3861 = 0.1f + this.field_3840.method_43057() * 0.05f;
        this.field_3842 = 0.03f;
        this.field_3859 = 0.14f + this.field_3840.method_43057() * 0.06f;
        this.field_3841 = 0.85f;
        this.method_18140(sprites);
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // fade out over the second half of life, and shrink a touch
        float t = (float) this.field_3866 / (float) this.field_3847;
        if (t > 0.5F) {
            // Falls linearly from 0.85 at the midpoint to 0 at the end, e.g. t = 0.75 gives 0.85 *
            // 0.5 = 0.425.
            this.field_3841 = 0.85f * (1F - (t - 0.5F) * 2F);
            // Compounds each tick after the midpoint rather than being set from t.
            this.field_17867 *= 0.97f;
        }
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public static class Provider implements class_707<class_2400> {
        private final class_4002 sprites;

        public Provider(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 type, class_638 level, double x, double y, double z,
                                      double vx, double vy, double vz) {
            // Each particle receives the provider's one shared sprite set.
            return new WitchShadowParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
