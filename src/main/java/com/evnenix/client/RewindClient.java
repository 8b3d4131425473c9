package com.evnenix.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/** Client-side part of a rewind: closes the black screen, silences every
 *  sound still playing, re-voices an interrupted fall cutscene and clears
 *  lingering particles. */
@Environment(EnvType.CLIENT)
public final class RewindClient {

    private RewindClient() {}

    public static void onRewind() {
        class_310 mc = class_310.method_1551();

        // The black screen clears first.
        if (mc.field_1755 instanceof BlackScreen) mc.method_1507(null);

        // Silence anything still sounding, including the witch's voice if the
        // rewind interrupted her fall.
        mc.method_1483().method_4881();
        // Checked after all sounds are stopped, so the restarted line is the only voice playing.
        if (mc.field_1755 instanceof FallDeathScreen cutscene) {
            // ...and restart her line, since the cutscene is still showing.
            cutscene.playVoice();
        }
        // Skipped when no world is loaded, since the reset is given field_1687.
        if (mc.field_1687 != null) {
            // Reset the particle engine so no particles from before the rewind
            // linger.
            mc.field_1713.method_3045(mc.field_1687);
        }
    }
}
