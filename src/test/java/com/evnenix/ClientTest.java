/*
 * Drives the client through server-side RbdNetwork calls and checks what the player sees and
 * hears. It covers flashback shots pooled and played back, the taboo scene that freezes the view,
 * movement and fog, the black screen and fall cutscene with their timings, the rewind silencing
 * the client, and the unseen hand with its shadow particles. Sounds are counted from the index
 * recorded before each test, and each test ends by leaving the world so that screens, sounds and
 * entities do not carry into the next one. Timed parts wait on wall-clock time with upper caps.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import com.evnenix.client.BlackScreen;
import com.evnenix.client.FallDeathScreen;
import com.evnenix.client.FlashbackClient;
import com.evnenix.client.FlashbackScreen;
import com.evnenix.client.UnseenHandModel;
import com.evnenix.client.UnseenHandRenderer;
import com.evnenix.client.WitchShadowParticle;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1043;
import net.minecraft.class_1109;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_5944;
import net.minecraft.class_630;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client side as the server's packets drive it: flashbacks, the taboo scene, the screens, the hand. */
class ClientTest extends GameTest {
    /**
     * Size of the played-sound list when the test began; played() only counts entries after it.
     */
    int soundsBefore;

    static class_310 mc() { return class_310.method_1551(); }

    @BeforeEach
    void countSoundsFromHere() { soundsBefore = mc().method_1483().played().size(); }

    /** Leaves the world as a disconnect does: a client tick without it, no sound, no screen. */
    @AfterEach
    void leaveWorld() {
        mc().joinWorld(null, null);
        mc().tick();
        mc().method_1483().method_4881();
        mc().method_1507(null);
    }

    /** Ticks the game (server, client, frame) every 10 ms of real time for that long. */
    void tickFor(long ms) throws InterruptedException {
        // Each pass ticks once and then sleeps 10 ms, so the number of ticks depends on how long
        // each takes; callers wait on time, not on a tick count.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) tick(1);
    }

    long played(class_3414 sound) {
        var all = mc().method_1483().played();
        // Only sounds started since the test began count, and each is matched by reference to the
        // sound event.
        return all.subList(soundsBefore, all.size()).stream().filter(s -> ((class_1109) s).sound() == sound).count();
    }

    static boolean playing(class_3414 sound) {
        // Looks at what is playing now, whereas played() counts every start.
        return mc().method_1483().playing().stream().anyMatch(s -> ((class_1109) s).sound() == sound);
    }

    /** Draws frames until the screen closes; returns the shots shown (shader texture 0, or the blitted texture). */
    static List<class_2960> playBack(long start, long[] tookMs) throws InterruptedException {
        List<class_2960> shown = new ArrayList<>();
        // Stops when the flashback screen closes, or after 5 s as a guard.
        while (mc().field_1755 instanceof FlashbackScreen && System.currentTimeMillis() - start < 5000) {
            List<class_2960> blits = mc().render(1f).drawnTextures;
            // Uses the last blitted texture if any, otherwise shader texture 0, so it works both
            // with and without the memory shader.
            class_2960 shot = blits.isEmpty() ? RenderSystem.getShaderTexture(0) : blits.get(blits.size() - 1);
            // A shot is added only when it differs from the last one, so repeated frames count
            // once; frames drawn after the screen closed are skipped.
            if (mc().field_1755 != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(shot))) shown.add(shot);
            Thread.sleep(5);
        }
        // The elapsed time is passed back through the one-element array.
        tookMs[0] = System.currentTimeMillis() - start;
        return shown;
    }

    @Test
    void flashbackPlaysBackTheShotsPooledThisLoop() throws Exception {
        // Asks for 30 shots, more than the 20-slot pool holds.
        config("flashbackShots=30\n");
        class_3222 player = join("Alice");
        tick(1);
        RbdNetwork.loopStart(player);
        // Right after loop_start nothing is pooled yet, so this flashback opens no screen.
        RbdNetwork.flashback(player);
        tickFor(500);
        assertNull(mc().field_1755, "a loop's first shot is 30 s in: nothing pooled, the flashback does nothing");

        // test_flashback: a shot every 300 ms (counted from the tick that takes it) from 200 ms on; over 21 shots offered
        // to the 20-slot reservoir.
        Arrays.fill(mc().method_1522().pixels, 0xFF336699);
        RbdNetwork.testFlashback(player);
        // 7.5 s is enough for all the shots: the 21st comes at 200 + 20 × 300 = 6200 ms.
        tickFor(7500);
        // Textures registered after this index are the shots the flashback uploads.
        int before = mc().method_1531().registered().size();
        long voices = played(RbdMain.RE_ZERO_DEATH);
        long sent = System.currentTimeMillis();
        RbdNetwork.flashback(player);
        tick(1);
        assertInstanceOf(FlashbackScreen.class, mc().field_1755);
        List<class_2960> shots = List.copyOf(mc().method_1531().registered().subList(before, mc().method_1531().registered().size()));
        assertEquals(20, shots.size(), "at most 20 pooled, though 30 shots are asked for");
        class_1043 first = (class_1043) mc().method_1531().getTexture(shots.get(0));
        // Shots are stored at 427 by 240.
        assertEquals(427, first.getImage().method_4307());
        assertEquals(240, first.getImage().method_4323());
        assertEquals(0xFF336699, first.getImage().pixels()[0]);

        long[] took = new long[1];
        assertEquals(shots, playBack(sent, took), "each shot in turn");
        // 20 shots at 85 ms is 1700 ms, plus 150 ms of fade, so at least 1850 ms.
        assertTrue(took[0] >= 20 * 85 + 150, "85 ms a shot, then the fade: " + took[0]);
        // The memory shader is the last one bound, with its zoom uniform at 1.08.
        assertSame(FlashbackClient.memoryShader, RenderSystem.getShader());
        assertEquals(1.08f, FlashbackClient.memoryShader.method_35785("MemoryZoom").getFloat(), 0.001f);
        assertNull(mc().field_1755);
        // The death voice plays once, at the end.
        assertEquals(voices + 1, played(RbdMain.RE_ZERO_DEATH));
        // Each shot's texture is released once playback ends.
        for (class_2960 shot : shots) assertNull(mc().method_1531().getTexture(shot));

        // Without the shader the shots are blitted.
        class_5944 shader = FlashbackClient.memoryShader;
        FlashbackClient.memoryShader = null;
        try {
            RbdNetwork.testFlashback(player);
            // 700 ms covers the shots at 200 and 500 ms, hence at least 2.
            tickFor(700);
            before = mc().method_1531().registered().size();
            sent = System.currentTimeMillis();
            RbdNetwork.flashback(player);
            tick(1);
            shots = List.copyOf(mc().method_1531().registered().subList(before, mc().method_1531().registered().size()));
            assertTrue(shots.size() >= 2, shots.toString());
            assertEquals(shots, playBack(sent, took));
            assertNull(mc().field_1755);
        } finally {
            FlashbackClient.memoryShader = shader;
        }
    }

    @Test
    void tabooSceneHoldsTheViewThenLetsItGo() {
        class_3222 player = join("Alice"), bob = join("Bob");
        tick(1);
        class_746 self = mc().field_1724;
        // Sets a known view of yaw 30 and pitch 10, and holds forward.
        self.method_36456(30f);
        self.method_36457(10f);
        mc().input.forwardKey = true;
        RbdNetwork.tabooScene(bob, 2);
        tick(1);
        // Fog end before her own scene starts, to check later that it is restored.
        float fogEnd = RenderSystem.getShaderFogEnd();
        assertEquals(1f, mc().input.field_3905, "Bob's scene leaves Alice's view free");

        RbdNetwork.tabooScene(player, 2);
        // Her stage-2 scene; 60 ticks in, it is running with both of its sounds.
        tick(60);
        assertTrue(playing(RbdMain.WITCH_TABOO_SCENE) && playing(RbdMain.WITCH_HEARTBEAT));
        // Tries to turn; the camera must stay at 30 and 10.
        self.method_36456(120f);
        self.method_36457(-40f);
        class_332 frame = mc().render(1f);
        assertEquals(30f, mc().camera.getYaw());
        assertEquals(10f, mc().camera.getPitch());
        // Movement input is cleared while the scene holds her.
        assertEquals(0f, mc().input.field_3905);
        assertFalse(mc().input.field_3910);
        // Fog closes in to 3 blocks with a fixed tint.
        assertEquals(3f, RenderSystem.getShaderFogEnd(), 1e-4);
        assertArrayEquals(new float[]{0.05f, 0f, 0.09f}, Arrays.copyOf(RenderSystem.getShaderFogColor(), 3), 1e-4f);
        assertFalse(frame.drawnStrings.isEmpty());
        // Every drawn string must be one of the scene's three fixed lines.
        assertTrue(frame.drawnStrings.stream().allMatch(s -> s.contains("愛してる") || s.equals("あいしてる") || s.equals("だいすき")));
        assertTrue(frame.drawnTextures.contains(new class_2960("textures/gui/icons.png")), "the heart");
        tick(1);
        // A tick later the player's own rotation is put back to the held view.
        assertEquals(30f, self.method_36454());
        assertEquals(10f, self.method_36455());

        // Counting 60 + 1 + 230 ticks into the scene, the crush has not played at tick 291 and
        // plays at 292.
        tick(230); // tick 291
        assertEquals(0, played(RbdMain.WITCH_FALL_CRUSH));
        tick(1);
        assertEquals(1, played(RbdMain.WITCH_FALL_CRUSH));
        assertTrue(mc().render(1f).fills.contains(0xFF000000), "faded to black");
        assertEquals(6, played(RbdMain.AISHITERU), "the six late whisper bursts");

        tick(59); // tick 351
        assertTrue(playing(RbdMain.WITCH_HEARTBEAT));
        tick(1);
        // The heartbeat plays through tick 351 and stops at 352, 60 ticks after the crush.
        assertFalse(playing(RbdMain.WITCH_HEARTBEAT));
        assertEquals(1, played(RbdMain.WITCH_FALL_CRUSH));
        self.method_36456(120f);
        frame = mc().render(1f);
        // After the scene, turning works again, forward input returns, fog goes back to the saved
        // value and no strings are drawn.
        assertEquals(120f, mc().camera.getYaw());
        assertEquals(1f, mc().input.field_3905);
        assertEquals(fogEnd, RenderSystem.getShaderFogEnd());
        assertTrue(frame.drawnStrings.isEmpty());
        // Releases forward so the key is not left held in later tests.
        mc().input.forwardKey = false;
    }

    @Test
    void tabooSceneStageOneStopsTheHeartAndNeverCrushes() {
        class_3222 player = join("Alice");
        tick(1);
        RbdNetwork.tabooScene(player, 1);
        tick(261);
        assertTrue(playing(RbdMain.WITCH_HEARTBEAT));
        tick(1);
        // Stage 1's heartbeat stops at tick 262, well before stage 2's 352.
        assertFalse(playing(RbdMain.WITCH_HEARTBEAT));
        tick(37);
        assertFalse(mc().render(1f).drawnStrings.isEmpty(), "still on at tick 299");
        tick(1);
        // The text is still drawn at tick 299 and gone at 300; the crush never plays.
        assertTrue(mc().render(1f).drawnStrings.isEmpty());
        assertEquals(0, played(RbdMain.WITCH_FALL_CRUSH));
    }

    @Test
    void blackScreenHoldsUntilItsTimeout() throws Exception {
        class_3222 player = join("Alice");
        tick(1);
        long sent = System.currentTimeMillis();
        RbdNetwork.blackScreen(player);
        tick(1);
        BlackScreen screen = (BlackScreen) mc().field_1755;
        // keyPressed with GLFW key code 256, Escape, returns false and leaves the screen open.
        assertFalse(screen.keyPressed(256));
        assertSame(screen, mc().field_1755, "Esc does not close it");
        // Renders every 100 ms until the screen closes or 17 s have passed.
        while (mc().field_1755 == screen && System.currentTimeMillis() - sent < 17_000) {
            mc().render(1f);
            Thread.sleep(100);
        }
        long took = System.currentTimeMillis() - sent;
        assertNull(mc().field_1755);
        // Must close between 15 and 16 s after the packet was sent.
        assertTrue(took >= 15_000 && took < 16_000, "closed itself after 15 s: " + took);
    }

    @Test
    void fallCutscenePlaysTheLineThenTheDeathVoice() throws Exception {
        class_3222 player = join("Alice");
        tick(1);
        long sent = System.currentTimeMillis();
        // The true flag picks WITCH_FALL_VOICE_EN; with false, as in the next test,
        // WITCH_FALL_VOICE plays.
        RbdNetwork.fallDeathCutscene(player, true);
        tick(1);
        assertInstanceOf(FallDeathScreen.class, mc().field_1755);
        assertTrue(playing(RbdMain.WITCH_FALL_VOICE_EN));
        assertEquals(0, played(RbdMain.WITCH_FALL_VOICE));
        while (mc().field_1755 != null && System.currentTimeMillis() - sent < 6000) {
            // No death voice while the screen is up.
            assertEquals(0, played(RbdMain.RE_ZERO_DEATH));
            mc().render(1f);
            Thread.sleep(20);
        }
        assertNull(mc().field_1755);
        long took = System.currentTimeMillis() - sent;
        assertTrue(took >= 3600 && took < 4600, "closed 3.6 s after the line began: " + took);
        // The death voice plays exactly once, after the screen closes.
        assertEquals(1, played(RbdMain.RE_ZERO_DEATH));
    }

    @Test
    void rewindSilencesTheClientAndRestartsTheFallLine() {
        class_3222 player = join("Alice");
        tick(1);
        RbdNetwork.fallDeathCutscene(player, false);
        RbdNetwork.tabooScene(player, 1);
        tick(1);
        // Puts the client in a busy state: the fall line, the stage-1 heartbeat and a shadow
        // particle.
        mc().field_1713.addParticle(RbdMain.WITCH_SHADOW, 0, 65, 0, 0, 0, 0);
        assertEquals(1, played(RbdMain.WITCH_FALL_VOICE));
        assertTrue(playing(RbdMain.WITCH_HEARTBEAT));

        // loop_start with the rewind flag stops all of it, reopens the fall screen and starts its
        // line a second time.
        RbdNetwork.loopStart(player, true);
        tick(1);
        assertInstanceOf(FallDeathScreen.class, mc().field_1755);
        assertEquals(2, played(RbdMain.WITCH_FALL_VOICE));
        assertEquals(1, mc().method_1483().playing().size(), "only the restarted line plays");
        assertTrue(playing(RbdMain.WITCH_FALL_VOICE));
        assertTrue(mc().field_1713.particles().isEmpty());
    }

    @Test
    void theUnseenHandIsDrawnForItsTargetAndTheShadowsFade() throws Exception {
        class_3222 player = join("Alice");
        assertTrue(server.method_3767().set("rbdAllHolder", "true"));
        tick(1);
        // Saying rbd in chat while every player is a holder makes the client show 40 shadow
        // particles.
        server.method_3760().chat(player, "I know about rbd");
        var shadows = mc().field_1713.particles();
        assertEquals(40, shadows.size());
        assertTrue(shadows.stream().allMatch(p -> p instanceof WitchShadowParticle));
        tick(20);
        assertFalse(shadows.isEmpty());
        tick(12);
        // The particles are still there after 20 ticks and gone after 32.
        assertTrue(shadows.isEmpty(), "aged out");

        server.method_3760().chat(player, "rbd again"); // the second strike: a hand that closes
        List<UnseenHandEntity> hands = new ArrayList<>();
        for (var e : mc().field_1687.allEntities()) if (e instanceof UnseenHandEntity h) hands.add(h);
        // Both strikes left a hand on the client; the second one targets the local player.
        assertEquals(2, hands.size());
        UnseenHandEntity hand = hands.get(1);
        assertSame(mc().field_1724, hand.getTarget());
        tick(272);
        // 272 ticks later its grip is full, at 1.
        assertEquals(1f, hand.grip(1f));
        mc().render(1f);
        // Rendering the frame draws the hand's own texture layer.
        assertTrue(mc().entityLayers.contains(class_1921.method_23578(new class_2960("rbd", "textures/entity/unseen_hand.png"))));

        var modelField = UnseenHandRenderer.class.getDeclaredField("model");
        modelField.setAccessible(true);
        var rootField = UnseenHandModel.class.getDeclaredField("root");
        rootField.setAccessible(true);
        // Reads the model's root part through reflection on the private fields.
        class_630 root = (class_630) rootField.get(modelField.get(mc().getEntityRenderer(RbdMain.UNSEEN_HAND)));
        class_630 f0 = root.method_32086("palm").method_32086("f0").method_32086("f0_a");
        // A full grip bends the first knuckle by -30 × 0.55 = -16.5 degrees.
        assertEquals(Math.toRadians(-30 * 0.55), f0.field_3654, 1e-4, "the knuckle bent by the full grip");
        int visible = 0;
        class_630 seg = root.method_32086("arm");
        for (int i = 0; i < 20; i++) if ((seg = seg.method_32086("seg" + i)).field_3665) visible++;
        // One arm segment per half block plus one, up to 20; an arm of 4.3 blocks shows (int) 8.6
        // + 1 = 9.
        assertEquals(Math.min(20, (int) (hand.armLength(1f) * 2) + 1), visible, "one segment per half block of arm");

        tick(100);
        assertTrue(overworld().method_8390(UnseenHandEntity.class, player.method_5829().method_1014(16), null).isEmpty());
        // 100 ticks later the hand is gone from the server near the player and from the client's
        // entity list.
        for (var e : mc().field_1687.allEntities()) assertFalse(e instanceof UnseenHandEntity, "the client's copies go with the server's");
    }
}
