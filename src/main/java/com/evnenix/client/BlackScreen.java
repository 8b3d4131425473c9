package com.evnenix.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** A black screen that cannot be escaped. It is closed when the rewind
 *  arrives, or closes itself after a safety timeout. */
@Environment(EnvType.CLIENT)
public class BlackScreen extends class_437 {

    /**
     * Upper bound if the rewind never closes this screen; 15 000 ms is 15 seconds.
     */
    private static final long SAFETY_MS = 15_000L;
    private final long startMs = System.currentTimeMillis();

    public BlackScreen() { super(class_2561.method_43473()); }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);
        // Checked every frame, so the screen closes on the first frame drawn after the timeout.
        if (System.currentTimeMillis() - startMs > SAFETY_MS && field_22787 != null) {
            field_22787.method_1507(null);
        }
    }

    @Override public boolean method_25422() { return false; }
    @Override public boolean method_25421() { return false; }
}
