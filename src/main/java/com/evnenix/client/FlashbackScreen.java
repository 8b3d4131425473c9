/*
 * A screen that delegates every frame to FlashbackClient.render, which owns all playback timing
 * and textures, and closes itself as soon as that call reports the memory is over.
 */
package com.evnenix.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Plays the memory, then closes. Cannot be escaped. */
@Environment(EnvType.CLIENT)
public class FlashbackScreen extends class_437 {

    public FlashbackScreen() {
        super(class_2561.method_43473());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Render returns false both when playback has ended and when nothing is playing, so
        // opening this screen without a prior onFlashback closes it on the first frame.
        boolean stillPlaying = FlashbackClient.render(graphics, this.field_22789, this.field_22790);
        if (!stillPlaying && this.field_22787 != null) {
            this.field_22787.method_1507(null);
        }
    }

    @Override
    public void method_25420(class_332 graphics) {
        // Opaque black: the world behind must never show through.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);
    }

    @Override public boolean method_25422() { return false; }
    @Override public boolean method_25421() { return false; }
}
