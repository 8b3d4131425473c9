package com.evnenix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.evnenix.RbdConfig;
import com.evnenix.RbdMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1109;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_332;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

/** Flashback system.
 *
 *  Capture ({@link #clientTick()}): during a loop, periodically takes
 *  half-size screenshots into a reservoir-sampled pool.
 *
 *  Play (triggered by {@link #onFlashback()}): shuffles the pool, uploads up
 *  to the configured number of shots as dynamic textures and plays them
 *  through FlashbackScreen, crossfading from shot to shot with a slow
 *  push-in. The last shot fades to black, then the Re:Zero voice plays.
 *
 *  Frame textures are dynamic textures fed from the pooled CPU images; no file
 *  IO. */
@Environment(EnvType.CLIENT)
public final class FlashbackClient {

    /**
     * Shared by the reservoir draw and the playback shuffle.
     */
    private static final Random RANDOM = new Random();
    /** How long each shot is shown during playback. */
    static final long PER_FRAME_MS = 85L;
    /** Memory-reservoir size. */
    private static final int POOL_SIZE = 20;

    /** Screenshot pool, filled during a loop, emptied after playback. */
    private static final List<class_1011> pool = new ArrayList<>();
    /**
     * Counts every capture offered to the reservoir this loop, including discarded ones; it sets
     * the replacement odds.
     */
    private static int streamCount = 0;
    /**
     * Long.MAX_VALUE turns capture off until a loop start or test trigger schedules one; playback
     * sets it back.
     */
    private static long nextCaptureMs = Long.MAX_VALUE;
    private static long captureIntervalMs = 60_000L;

    /** Textures uploaded for the current playback, in play order. */
    private static final List<class_2960> playingTextures = new ArrayList<>();
    /**
     * Size of the first pooled image, used as the source size for the plain blit; starts at 1
     * rather than 0.
     */
    private static int playW = 1;
    private static int playH = 1;
    /**
     * -1 means idle; while playing it holds the wall-clock start.
     */
    private static long playbackStartMs = -1L;
    private static int currentShot = 0;
    private static long lastAdvanceMs = 0L;

    /** Set once the core shader has been loaded. */
    public static class_5944 memoryShader;

    private FlashbackClient() {
    }

    /** Ready a fresh loop's memory stream. */
    public static void onLoopStart() {
        clearPool();
        streamCount = 0;
        // Config is in seconds; e.g. 60 gives 60 000 ms between shots.
        captureIntervalMs = RbdConfig.flashbackCaptureIntervalSeconds() * 1000L;
        // The first capture waits 30 s into the loop, and later ones follow captureIntervalMs.
        nextCaptureMs = System.currentTimeMillis() + 30_000L;
    }

    /** The witch-fall cutscene. */
    public static void onFallCutscene(boolean english) {
        class_310 mc = class_310.method_1551();
        mc.method_1507(new FallDeathScreen(english));
        // The screen plays the voice on init.
    }

    /** Re:Zero death voice. */
    public static void playRbdSound() {
        class_310 mc = class_310.method_1551();
        mc.method_1483().method_4873(
                class_1109.method_4758(RbdMain.RE_ZERO_DEATH, 1.0f));
    }

    /** Dev trigger: capture rapidly so a flashback can be previewed without
     *  a full loop. */
    public static void onTestFlashback() {
        clearPool();
        streamCount = 0;
        // 300 ms spacing fills the 20-slot pool in about 6 seconds at the earliest.
        captureIntervalMs = 300L;
        nextCaptureMs = System.currentTimeMillis() + 200;
    }

    /** Server chose a flashback — spend the pool. */
    public static void onFlashback() {
        if (pool.isEmpty()) return;           // nothing captured
        if (playbackStartMs > 0) return;      // already playing
        class_310 mc = class_310.method_1551();
        // Never more shots than were captured; e.g. config 30 with 12 pooled plays 12.
        int display = Math.min(RbdConfig.flashbackShots(), pool.size());
        // Shuffled so the play order is random, and the shots dropped past display are a random
        // subset.
        Collections.shuffle(pool, RANDOM);
        playW = pool.get(0).method_4307();
        playH = pool.get(0).method_4323();
        for (int i = 0; i < display; i++) {
            class_1011 img = pool.get(i);
            // Used images are not closed here; only those past display are closed below.
            class_1043 dyn = new class_1043(img);
            dyn.method_4527(true, false);
            // Registered under per-index ids, which stop() releases and the next playback reuses.
            playingTextures.add(mc.method_1531().method_4617("rbd_flashback_" + i, dyn));
        }
        for (int i = display; i < pool.size(); i++) {
            try {
                pool.get(i).close();
            } catch (Throwable ignored) {
            }
        }
        // Emptied so that clearPool at the next loop start cannot close images now held by these
        // textures.
        pool.clear();
        nextCaptureMs = Long.MAX_VALUE;
        playbackStartMs = System.currentTimeMillis();
        currentShot = 0;
        // The shot clock starts at playback start, so shot 0 runs a full PER_FRAME_MS.
        lastAdvanceMs = playbackStartMs;
        mc.method_1507(new FlashbackScreen());
    }

    /** Once per capture interval, while in a world with no screen open, takes
     *  a half-size screenshot into the pool. */
    public static void clientTick() {
        long now = System.currentTimeMillis();
        if (now < nextCaptureMs) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (mc.field_1755 != null) return; // do not capture over an open menu
        // Scheduled before the capture, so a failing capture waits a full interval instead of
        // retrying every tick.
        nextCaptureMs = now + captureIntervalMs;
        try {
            class_1011 full = class_318.method_1663(mc.method_1522());
            // Half of each dimension, a quarter of the pixels; e.g. 1920x1080 becomes 960x540.
            int rw = full.method_4307() / 2;
            int rh = full.method_4323() / 2;
            class_1011 half = new class_1011(full.method_4318(), rw, rh, false);
            full.method_4300(0, 0, full.method_4307(), full.method_4323(), half);
            // Closed once copied, so only the half-size image is kept.
            full.close();
            reservoirAdd(half);
        } catch (Throwable ignored) {
            // A failed capture is simply skipped.
        }
    }

    /** Algorithm R reservoir sampling: the pool stays a uniform sample of
     *  every capture taken during the loop, however long it ran. */
    private static void reservoirAdd(class_1011 img) {
        // Counted before the draw, so the n-th capture is kept with probability POOL_SIZE/n.
        streamCount++;
        if (pool.size() < POOL_SIZE) {
            pool.add(img);
            return;
        }
        // e.g. for the 40th capture, j is in [0, 40); it is kept when j < 20 (half the time),
        // replacing slot j.
        int j = RANDOM.nextInt(streamCount);
        if (j < POOL_SIZE) {
            // The pool is the displaced image's only holder here, so it is closed.
            try { pool.get(j).close(); } catch (Throwable ignored) {}
            pool.set(j, img);
        } else {
            // Not kept: it is closed here, since nothing else holds it.
            try { img.close(); } catch (Throwable ignored) {}
        }
    }

    // ---- Main-thread playback (driven by FlashbackScreen) -------------------

    /** Fade-in time of each shot over the previous one. */
    private static final long CROSSFADE_MS = 40L;
    /** Fade-out time of the final shot. */
    private static final long TAIL_MS = 150L;
    /** Total slow push-in across the whole memory. */
    private static final float ZOOM_TOTAL = 0.08f;

    static boolean isPlaying() {
        // stop() sets -1, so any start time counts as playing.
        return playbackStartMs >= 0;
    }

    /** @return false once finished. */
    static boolean render(class_332 graphics, int screenW, int screenH) {
        if (playbackStartMs < 0 || playingTextures.isEmpty()) return false;
        int count = playingTextures.size();

        long now = System.currentTimeMillis();
        // A loop rather than an if: after a stalled frame, several shots are skipped at once.
        // Stepping lastAdvanceMs by exact PER_FRAME_MS keeps the schedule from drifting.
        while (currentShot < count && now - lastAdvanceMs >= PER_FRAME_MS) {
            lastAdvanceMs += PER_FRAME_MS;
            currentShot++;
        }

        graphics.method_25294(0, 0, screenW, screenH, 0xFF000000);
        float time = (now - playbackStartMs) / 1000.0f;
        // The push-in grows linearly over the whole run and caps at 1.08; e.g. 10 shots take 850
        // ms, so at 425 ms zoom is 1.04.
        float zoom = 1.0f + ZOOM_TOTAL * Math.min(1.0f,
                (float) (now - playbackStartMs) / (PER_FRAME_MS * count));
        long intoFrame = now - lastAdvanceMs;
        // Past the last shot, intoFrame counts from the end of its slot, so the fade spans TAIL_MS
        // after it.
        if (currentShot >= count) {
            // e.g. 75 ms into the tail, fade is 0.5.
            float fade = 1.0f - (float) intoFrame / TAIL_MS;
            if (fade <= 0f) {
                // Fully faded: play the Re:Zero voice and end playback.
                playRbdSound();
                // Stopped before returning false, so both the closing screen and a later
                // onFlashback see playback as ended.
                stop();
                return false;
            }
            // The final shot fades to black.
            drawMemory(graphics, playingTextures.get(count - 1), screenW, screenH, fade, time, zoom);
            return true;
        }
        // e.g. 20 ms into a shot, the new one is at half alpha; from 40 ms on, the old one is no
        // longer drawn.
        float fadeIn = Math.min(1.0f, (float) intoFrame / CROSSFADE_MS);
        // Crossfade the incoming shot over the outgoing one.
        if (currentShot > 0 && fadeIn < 1.0f) {
            // The outgoing shot stays fully opaque under the incoming one.
            drawMemory(graphics, playingTextures.get(currentShot - 1), screenW, screenH, 1.0f, time, zoom);
        }
        drawMemory(graphics, playingTextures.get(currentShot), screenW, screenH, fadeIn, time, zoom);
        return true;
    }

    /** Draws one shot through the memory shader with the given alpha, time and
     *  zoom, or as a plain tinted blit if the shader is not loaded. */
    private static void drawMemory(class_332 graphics, class_2960 tex, int w, int h,
                                   float alpha, float time, float zoom) {
        class_5944 shader = memoryShader;
        if (shader == null) {
            // Shader asset failed to load — show the plain photo, not a void.
            graphics.method_51422(1f, 1f, 1f, alpha);
            graphics.method_25293(tex, 0, 0, w, h, 0f, 0f, playW, playH, playW, playH);
            // Reset so later GUI drawing is not tinted by this shot's alpha.
            graphics.method_51422(1f, 1f, 1f, 1f);
            return;
        }
        // Uniform names must match those declared by the rbd_memory shader.
        shader.method_35785("MemoryTime").method_1251(time);
        shader.method_35785("MemoryZoom").method_1251(zoom);
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f matrix = graphics.method_51448().method_23760().method_23761();
        class_287 builder = class_289.method_1348().method_1349();
        // The vertex format must match the one the shader was registered with in RBDClient.
        builder.method_1328(class_293.class_5596.field_27382, class_290.field_1585);
        // The quad covers the screen with UVs 0..1; zoom is passed as a uniform rather than
        // applied to the quad.
        builder.method_22918(matrix, 0f, 0f, 0f).method_22913(0f, 0f).method_1344();
        builder.method_22918(matrix, 0f, h, 0f).method_22913(0f, 1f).method_1344();
        builder.method_22918(matrix, w, h, 0f).method_22913(1f, 1f).method_1344();
        builder.method_22918(matrix, w, 0f, 0f).method_22913(1f, 0f).method_1344();
        class_286.method_43433(builder.method_1326());
        // Color and blend are restored so later GUI drawing is unaffected.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    static void stop() {
        class_310 mc = class_310.method_1551();
        for (class_2960 rl : playingTextures) {
            mc.method_1531().method_4615(rl);
        }
        playingTextures.clear();
        // Marks idle, which lets render report the end and a new flashback start.
        playbackStartMs = -1L;
    }

    private static void clearPool() {
        for (class_1011 img : pool) {
            try {
                img.close();
            } catch (Throwable ignored) {
            }
        }
        pool.clear();
    }
}
