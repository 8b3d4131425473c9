package com.evnenix.client;

import com.evnenix.RbdMain;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The witch-fall cutscene: a black screen held through the witch's voice
 *  line, then the Re:Zero death voice, after which the screen closes. */
@Environment(EnvType.CLIENT)
public class FallDeathScreen extends class_437 {

    /** Delay after the witch's line starts before the Re:Zero voice plays and
     *  the screen closes. */
    private static final long VOICE_MS = 3600L;

    private final boolean english;
    /**
     * Set by playVoice; a restart pushes the close back by a full VOICE_MS.
     */
    private long startMs = -1L;
    /**
     * Guards the close step so the Re:Zero voice plays only once, even if more frames are drawn
     * before the screen goes away.
     */
    private boolean rbdPlayed = false;

    public FallDeathScreen(boolean english) {
        super(class_2561.method_43473());
        this.english = english;
    }

    @Override
    protected void method_25426() {
        // Init runs again when the window is resized; the line and its timer start only once.
        if (startMs < 0) playVoice();
    }

    /** Starts the witch's line and restarts the timer. Also re-fired when a
     *  rewind arrives while this screen is open. */
    public void playVoice() {
        // Reset before the sound starts, so a rewind that re-fires this gives the new line the
        // full 3600 ms before the Re:Zero voice.
        startMs = System.currentTimeMillis();
        if (field_22787 != null) {
            field_22787.method_1483().method_4873(class_1109.method_4758(
                    english ? RbdMain.WITCH_FALL_VOICE_EN : RbdMain.WITCH_FALL_VOICE, 1.0f));
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);
        long elapsed = System.currentTimeMillis() - startMs;
        // Uses >= so it fires on the first frame at or past 3600 ms.
        if (elapsed >= VOICE_MS && !rbdPlayed) {
            // After the witch's line: play the Re:Zero voice and close.
            rbdPlayed = true;
            FlashbackClient.playRbdSound();
            if (field_22787 != null) field_22787.method_1507(null);
        }
    }

    @Override
    public void method_25420(class_332 graphics) {
        // Opaque; the world behind must never show through mid-cutscene.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);
    }

    @Override public boolean method_25422() { return false; }
    @Override public boolean method_25421() { return false; }
}
