package com.evnenix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.evnenix.RbdMain;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_744;
import net.minecraft.class_7833;

/**
 * The client half of the witch's taboo scene. While it runs the player's view and movement are
 * locked, the fog closes in, whispered words pile up on screen and whisper sounds gather around
 * the player, and a heart beats in the middle of the HUD.
 *
 * Stage 1 stops the heartbeat near its end and lets the fog go again. Stage 2 tightens the grip
 * from its crush tick on, plays the crush sound and fades the screen to black.
 */
@Environment(EnvType.CLIENT)
public final class TabooSceneClient {

    private TabooSceneClient() {}

    /** Scene length in ticks per stage (index 0 is idle). */
    public static final int[] TOTAL = {0, 300, 352};

    /** A tick the scene never reaches. */
    private static final int NEVER = 536870911;
    /** Crush tick per stage; stage 1 never crushes. */
    private static final int[] CRUSH = {0, NEVER, 272};
    /** Number of on-screen whisper slots per stage. */
    private static final int[] SLOTS = {0, 96, 96};
    /** Number of whisper sound bursts per stage. */
    private static final int[] BURSTS = {0, 18, 18};
    /** The bursts are spread over the ticks before this one. */
    private static final int SPREAD_END = 250;

    /**
     * Each slot picks an entry uniformly, so a repeated entry is drawn more often: the first
     * spelling comes up 4 times in 7.
     */
    private static final String[] WHISPERS =
        {"愛してる", "愛してる", "愛してる", "愛してる", "あいしてる", "愛してる愛してる", "だいすき"};

    private static final class_2960 ICONS = class_2960.method_12829("textures/gui/icons.png");

    /** 0 idle, 1 or 2 while a stage plays. */
    private static int stage = 0;
    /** Ticks since the scene started. */
    private static int elapsed = 0;
    /** The pin: the yaw/pitch the player is held at for the whole cutscene. */
    private static float lockYaw = 0f, lockPitch = 0f;
    /**
     * Kept so the heartbeat can be stopped on its own. It is null when none is playing or after it
     * has been stopped.
     */
    private static class_1109 heartbeat = null;
    private static boolean endPlayed = false; // stage 2's crush sound, played once

    // The scattered whisper field — slots filled in bursts, fading in, never fading out.
    private static float[] slotX = new float[0], slotY;
    private static float[] slotScale, slotRoll;
    /** Tick at which each slot appears. */
    private static int[] slotSpawn = new int[0];
    private static int[] slotText;
    private static int[] burstTick = new int[0];

    // Whisper sounds scattered in time and in space around the player.
    private static float[] burstVol, burstPitch, burstDx, burstDy, burstDz;
    private static int nextBurst = 0;

    /**
     * Starts stage {@code s} (clamped to 1..2): lays out the sound bursts and whisper slots,
     * plays the scene sound and the heartbeat, and pins the current view.
     */
    public static void start(int s) {
        // Clamping means the per-stage arrays below are never read at index 0 or past 2.
        stage = class_3532.method_15340(s, 1, 2);
        elapsed = 0;
        endPlayed = false;
        // Restarting resets the clock, the crush cue and the burst cursor.
        nextBurst = 0;

        // Unseeded, so every start lays out a different field and a different set of bursts.
        Random r = new Random();

        // Burst instants bunch up early and thin out toward SPREAD_END; later ones are louder.
        final int nb = BURSTS[stage];
        burstTick = new int[nb];
        burstVol = new float[nb];
        burstPitch = new float[nb];
        burstDx = new float[nb];
        burstDy = new float[nb];
        burstDz = new float[nb];
        for (int b = 0; b < nb; b++) {
            float f = (float) b / nb;
            // Tick = 250 * (b/18)^1.8, so burst 0 is at tick 0, burst 9 at 71 and burst 17 at 225.
            // All bursts land before SPREAD_END, in ascending order, which the cursor in
            // onClientTick relies on.
            burstTick[b] = (int) (SPREAD_END * Math.pow(f, 1.8));
            // Volume grows from 0.55 for the first burst to about 1.64 for the last, before the
            // 0.45 factor applied on play.
            burstVol[b] = 0.55f + 1.15f * f;
            burstPitch[b] = 0.78f + r.nextFloat() * 0.34f;
            // a ring around the player whose radius shrinks from 7 to 0.6 blocks over the bursts
            float dist = class_3532.method_16439(f, 7f, 0.6f);
            // Burst 0 sounds 7 blocks away and burst 17 about 0.96 blocks away, each at a random
            // bearing.
            double ang = r.nextFloat() * Math.PI * 2;
            burstDx[b] = (float) (Math.cos(ang) * dist);
            burstDz[b] = (float) (Math.sin(ang) * dist);
            // a little vertical scatter, biased upward
            burstDy[b] = (r.nextFloat() - 0.4f) * dist * 0.5f;
        }
        final int n = SLOTS[stage];
        slotX = new float[n];
        slotY = new float[n];
        slotScale = new float[n];
        slotRoll = new float[n];
        slotSpawn = new int[n];
        slotText = new int[n];
        float totalWeight = 0;
        // Slot shares are weighted by (b + 1)^2. For 18 bursts the weights sum to 2109.
        for (int b = 0; b < nb; b++) totalWeight += (b + 1) * (b + 1);
        int written = 0;
        for (int b = 0; b < nb && written < n; b++) {
            // Every burst gets at least one slot, since burst 0's share (96/2109) rounds to 0. The
            // last burst takes what is left, so all n slots are filled. With 96 slots, bursts
            // 0..16 take 86 and the last takes 10.
            int take = b == nb - 1 ? (n - written)
                : Math.max(1, Math.round(n * ((float) (b + 1) * (b + 1)) / totalWeight));
            for (int k = 0; k < take && written < n; k++, written++) {
                // placed once — only colour and alpha animate afterward
                slotX[written] = r.nextFloat();
                slotY[written] = r.nextFloat();
                // later bursts may draw larger
                slotScale[written] = 0.8f + r.nextFloat()
                    * (1.2f + 3.4f * b / nb);
                // Scale is 0.8..2.0 for burst 0 and up to about 5.2 for burst 17. Tilt stays
                // within ±20 degrees.
                slotRoll[written] = (r.nextFloat() - 0.5f) * 40f;
                slotText[written] = r.nextInt(WHISPERS.length);
                // A large burst spreads past its own tick, e.g. the last burst's 10 slots appear
                // over ticks 225..234.
                slotSpawn[written] = burstTick[b] + k; // one tick apart within a burst
            }
        }

        // The scene sound plus a separate heartbeat that can be stopped on its own.
        var mc = class_310.method_1551();
        if (mc != null) {
            mc.method_1483().method_4873(class_1109.method_4757(RbdMain.WITCH_TABOO_SCENE, 1f, 1f));
            // A heartbeat still playing from an earlier scene is stopped before it is replaced.
            if (heartbeat != null) mc.method_1483().method_4870(heartbeat);
            heartbeat = class_1109.method_4757(RbdMain.WITCH_HEARTBEAT, 1f, 1f);
            mc.method_1483().method_4873(heartbeat);
        }
        // Without a player the pin keeps the angles from the previous scene.
        if (mc != null && mc.field_1724 != null) {
            lockYaw = mc.field_1724.method_36454();
            lockPitch = mc.field_1724.method_36455();
        }
    }

    /**
     * Only the heartbeat, stage and clock are reset. The slot and burst arrays and the pin angles
     * stay as they are.
     */
    public static void stop() {
        var mc = class_310.method_1551();
        if (heartbeat != null && mc != null) mc.method_1483().method_4870(heartbeat);
        heartbeat = null;
        stage = 0;
        elapsed = 0;
    }

    /** Advances the scene: ends it when the world or player is gone or its time is up, fires
     *  due sound bursts, handles the stage cues, and re-applies the view pin. */
    public static void onClientTick() {
        if (stage == 0) return;
        var mc = class_310.method_1551();
        // A lost world or player ends the scene rather than leaving the view pinned.
        if (mc.field_1687 == null || mc.field_1724 == null) { stop(); return; }
        if (mc.method_1493()) return; // paused: the scene clock stands still
        // The increment comes before the bound test. Stage 1 therefore runs ticks with elapsed
        // 1..299 and ends on its 300th unpaused tick; stage 2 ends on its 352nd.
        if (++elapsed >= TOTAL[stage]) { stop(); return; }

        // Fire every burst that is due, placed around the player.
        while (nextBurst < burstTick.length && elapsed >= burstTick[nextBurst]) {
            // The cursor advances past silent bursts too, so each burst is looked at exactly once.
            int b = nextBurst++;
            // SPREAD_END * ECHO_START is 112.5. With 18 bursts only bursts 12..17 (ticks 120 to
            // 225) are heard; burst 11 at tick 103 stays silent.
            if (burstTick[b] < SPREAD_END * ECHO_START) continue; // early bursts stay silent
            // Played volume runs from about 0.59 for burst 12 to about 0.74 for burst 17.
            float vol = 0.45f * burstVol[b];
            // Offsets are added to the player's position at play time, so the ring follows the
            // player.
            mc.field_1687.method_8486(mc.field_1724.method_23317() + burstDx[b],
                mc.field_1724.method_23318() + burstDy[b],
                mc.field_1724.method_23321() + burstDz[b],
                RbdMain.AISHITERU, class_3419.field_15248, vol,
                burstPitch[b], false);
        }

        if (stage == 1) {
            // Exact-tick test. elapsed rises by one per unpaused tick and stage 1 reaches 299, so
            // tick 262 is hit once.
            if (elapsed == STAGE1_HEART_STOP && heartbeat != null) {
                mc.method_1483().method_4870(heartbeat);
                heartbeat = null;
            }
        }

        // The flag limits the crush sound to a single play, since elapsed stays past BLACK_AT
        // until the stage ends.
        if (stage == 2 && elapsed >= BLACK_AT && !endPlayed) {
            endPlayed = true;
            mc.method_1483().method_4873(class_1109.method_4757(RbdMain.WITCH_FALL_CRUSH, 1f, 1f));
        }

        // The pin: discard every heading the world tried to impose this tick.
        mc.field_1724.method_36456(lockYaw);
        mc.field_1724.method_36457(lockPitch);
        // The previous-tick angles are pinned too, so rendering has no old heading to interpolate
        // from.
        mc.field_1724.field_5982 = lockYaw;   mc.field_1724.field_6004 = lockPitch;
        mc.field_1724.method_5847(lockYaw);
    }

    /** Zeroes movement and clears the movement keys while the scene runs. */
    public static void onInput(class_744 in) {
        if (stage == 0) return;
        // This runs on every input poll while active, so held keys do nothing until stop().
        in.field_3907 = 0; in.field_3905 = 0;
        in.field_3906 = false; in.field_3908 = false;
        in.field_3909 = false; in.field_3910 = false;
        in.field_3904 = false; in.field_3903 = false; // shift/sneak
    }

    public static boolean isActive() { return stage != 0; }
    public static float lockedYaw() { return lockYaw; }
    public static float lockedPitch() { return lockPitch; }

    /** 0 until 30 ticks before the stage's crush, then ramps to 1 at the crush. */
    private static float grip(float partial) {
        // Stage 1's crush is NEVER, so its grip stays 0. For stage 2 the ramp runs from tick 242
        // to 272, e.g. 0.5 at tick 257.
        int crush = CRUSH[stage];
        return class_3532.method_15363(
            (elapsed + partial - crush + 30) / 30f, 0f, 1f);
    }

    /** Fog strength: starts at 0.25, is full after about 50 ticks, minus the stage 1 release. */
    private static float fogProgress() {
        // Example: 0.25 at tick 0, about 0.68 at tick 30, and 1 from tick 53 on.
        float in = class_3532.method_15363(0.25f + elapsed / 70f, 0f, 1f);
        return in * (1f - release());
    }

    /** Stage 1 only: ramps from 0 to 1 over its last 40 ticks. */
    private static float release() {
        if (stage != 1) return 0f;
        // Ramps over ticks 260..300 of stage 1, e.g. 0.5 at tick 280, so the fog is gone as the
        // stage ends.
        return class_3532.method_15363((elapsed - (TOTAL[1] - 40)) / 40f, 0f, 1f);
    }

    /** Pulls the fog in toward 3 blocks, with a dark purple colour, as the fog grows. */
    public static float fogFar(float vanillaFar) {
        // At full fog the far plane is 3 blocks and the near plane 0. At fog 0 the game's own
        // values pass through unchanged.
        return class_3532.method_16439(fogProgress(), vanillaFar, 3f);
    }
    public static float fogNear(float vanillaNear) {
        return class_3532.method_16439(fogProgress(), vanillaNear, 0f);
    }
    public static float fogColor(int channel, float vanilla) {
        float p = fogProgress();
        // Channel 0 is red and 1 is green; any other channel takes the blue target.
        float target = switch (channel) {
            case 0 -> 0.05f;
            case 1 -> 0.00f;
            default -> 0.09f;
        };
        return class_3532.method_16439(p, vanilla, target);
    }

    /**
     * The HUD layer: a dark vignette, the whisper field, the beating heart, and stage 2's
     * fade to black after the crush.
     */
    public static void onRenderGui(class_332 g, float partial) {
        if (stage == 0) return;
        var mc = class_310.method_1551();
        // Nothing is drawn without a player; the tick handler ends the scene in that case.
        if (mc.field_1724 == null) return;
        int w = g.method_51421(), h = g.method_51443();
        float grip = grip(partial);

        RenderSystem.enableBlend();
        var stack = g.method_51448();
        // The shake translation applies to everything drawn until the matching pop at the end.
        stack.method_22903();
        // the crush-in: the whole HUD shakes harder as the grip closes
        if (grip > 0) {
            float amp = grip * 4f;
            // A new random offset each frame, up to ±2 pixels per axis at full grip.
            stack.method_22904((Math.random() - 0.5) * amp, (Math.random() - 0.5) * amp, 0);
        }

        // Drawn back to front: vignette, whispers, heart, then the black fade over all of them.
        vignette(g, w, h, fogProgress());
        whispers(g, mc, w, h, partial);
        heart(g, w / 2f, h / 2f, grip, partial);

        // Stage 2 fades to black between the crush and BLACK_AT.
        if (stage == 2) {
            // Ramps over the 20 ticks from 272 to 292, e.g. alpha 127 at tick 282. Stage 2 then
            // stays black until it ends at 352.
            float fade = class_3532.method_15363((elapsed + partial - CRUSH[2]) / (BLACK_AT - CRUSH[2]), 0f, 1f);
            if (fade > 0f) g.method_25294(0, 0, w, h, ((int)(fade * 255f)) << 24);
        }

        stack.method_22909();
        RenderSystem.disableBlend();
    }

    /** Dark bands on the screen edges that widen and darken with {@code progress}; the
     *  center stays clear. */
    private static void vignette(class_332 g, int w, int h, float progress) {
        // Shifted into the top byte as ARGB. At 128 or more the int goes negative, which is still
        // the intended bit pattern.
        int alpha = ((int) (progress * 235f)) << 24;
        // The same colour with zero alpha, so each gradient fades to transparent.
        int clear = alpha & 0x00FFFFFF;
        // The band is 18% of the shorter side at progress 0 and 50% at 1, e.g. 43 then 120 pixels
        // on a 240-high screen. At 1 the opposite bands meet across the shorter axis.
        int band = (int) (Math.min(w, h) * (0.18f + 0.32f * progress));
        g.method_25296(0, 0, w, band, alpha, clear);
        g.method_25296(0, h - band, w, h, clear, alpha);
        g.method_25296(0, 0, band, h, alpha, clear);
        g.method_25296(w - band, 0, w, h, clear, alpha);
    }

    /**
     * The scattered whisper field: each slot's alpha rises over 8 ticks from its spawn tick and
     * then stays at full, while its colour shifts from purple to near white over 80 ticks. The
     * population only grows.
     */
    private static void whispers(class_332 g, class_310 mc,
                                 int w, int h, float partial) {
        for (int i = 0; i < slotSpawn.length; i++) {
            float age = elapsed + partial - slotSpawn[i];
            // Slots are never removed, only skipped until due, so the field only grows.
            if (age <= 0) continue;              // not yet born
            // Example: age 4 gives alpha 127.
            int alpha = (int) (class_3532.method_15363(age / 8f, 0f, 1f) * 255f);
            float heat = class_3532.method_15363(age / 80f, 0f, 1f); // purple -> near white
            // Example: at age 40 the colour is about (196, 136, 217).
            int cr = (int) class_3532.method_16439(heat, 138f, 255f);
            int cg = (int) class_3532.method_16439(heat, 42f, 230f);
            int cb = (int) class_3532.method_16439(heat, 180f, 255f);
            int color = (alpha << 24) | (cr << 16) | (cg << 8) | cb;
            String text = WHISPERS[slotText[i]];
            var stk = g.method_51448();
            stk.method_22903();
            // Translate, rotate, then scale, so each slot turns and grows about its own point.
            stk.method_46416(slotX[i] * w, slotY[i] * h, 0f);
            stk.method_22907(class_7833.field_40718.rotationDegrees(slotRoll[i]));
            stk.method_22905(slotScale[i], slotScale[i], 1f);
            // Text is centred horizontally on the slot's point.
            g.method_51433(mc.field_1772, text,
                -mc.field_1772.method_1727(text) / 2, -4, color, true);
            stk.method_22909();
        }
    }

    /** Ticks of the heart beats. */
    private static final int[] BEAT = {1, 25, 49, 72, 94, 114, 133, 150, 163, 176, 189, 203, 216, 229, 242, 255, 269};
    /** Stage 1 stops the heartbeat sound at this tick. */
    private static final int STAGE1_HEART_STOP = 262;
    /** Stage 2 plays the crush sound and is fully black at this tick. */
    private static final int BLACK_AT = 292;
    /** Share of SPREAD_END before which bursts stay silent. */
    private static final float ECHO_START = 0.45f;

    /**
     * The heart's pulse at tick {@code t}: a sharp spike on the latest beat plus a weaker echo
     * three ticks later, both decaying. Zero before the first beat and once the grip is full.
     */
    private static float thump(float t) {
        // Partial tick 0 here, so the pulse cut-off lands on whole ticks.
        float g = grip(0);
        if (g >= 1f) return 0f;               // no pulse once the grip has closed
        float strong = Float.MAX_VALUE;
        // BEAT is ascending, so the loop ends holding the time since the latest beat at or before
        // t.
        for (int b : BEAT) { if (t < b) break; strong = t - b; }
        if (strong == Float.MAX_VALUE) return 0f;
        // a weaker echo twin follows the strong beat
        float tail = Math.max(0, strong - 3f);
        // At a beat the pulse is 0.30 + 0.18 = 0.48. Three ticks later it is about 0.06 + 0.18 =
        // 0.24.
        return (float) (Math.exp(-0.55 * strong) * 0.30 + Math.exp(-0.55 * tail) * 0.18);
    }

    /**
     * The HUD heart: swells on each beat, and shrinks and reddens as the grip climbs.
     */
    private static void heart(class_332 g, float cx, float cy, float grip,
                              float partial) {
        float size = 10f;
        // Scale runs from 10 with no grip to 6.5 at full grip. It is then multiplied by 1 + pulse,
        // reaching 14.8 on a beat at no grip.
        float scale = size - 3.5f * grip;
        scale *= (1f + thump(elapsed + partial));
        var stack = g.method_51448();
        stack.method_22903();
        stack.method_46416(cx, cy, 0f);
        stack.method_22905(scale, scale, 1f);
        // tint toward red as grip climbs
        float tintG = 1f - 0.55f * grip;
        // Green and blue drop to 0.45 at full grip, leaving the heart redder.
        RenderSystem.setShaderColor(1f, tintG, tintG, 1f);
        // The 9x9 sprite is offset by -5 so it sits centred on the translated point.
        g.method_25302(ICONS, -5, -5, 52, 0, 9, 9);
        // Reset so later HUD drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        stack.method_22909();
    }
}
