/*
 * Sets up the client side of the mod at startup: a particle factory, the memory core shader, a
 * per-tick hook, a HUD hook, the unseen-hand model and renderer, and receivers for six server
 * packets. Each receiver reads any payload fields at once and hands the real work to
 * client.execute, so screens, sounds and textures are only touched on the client thread.
 */
package com.evnenix.client;

import com.evnenix.RbdMain;
import com.evnenix.RbdNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_290;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class RBDClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ParticleFactoryRegistry.getInstance().register(RbdMain.WITCH_SHADOW,
                sprites -> new WitchShadowParticle.Provider(sprites));

        // The callback stores the loaded program in FlashbackClient.memoryShader; until it runs,
        // drawMemory falls back to a plain tinted blit. The vertex format given here is the same
        // one drawMemory builds its quads with.
        CoreShaderRegistrationCallback.EVENT.register(ctx ->
                ctx.register(new class_2960(RbdMain.MODID, "rbd_memory"),
                        class_290.field_1585,
                        shader -> FlashbackClient.memoryShader = shader));
        // Runs after every client tick; clientTick returns early until its next capture time, so
        // the pool only fills once onLoopStart or onTestFlashback has scheduled that time.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            FlashbackClient.clientTick();
            TabooSceneClient.onClientTick();
        });
        HudRenderCallback.EVENT.register(TabooSceneClient::onRenderGui);
        EntityModelLayerRegistry.registerModelLayer(
                UnseenHandModel.LAYER, UnseenHandModel::createBodyLayer);
        EntityRendererRegistry.register(RbdMain.UNSEEN_HAND, UnseenHandRenderer::new);
        ClientPlayNetworking.registerGlobalReceiver(RbdNetwork.TABOO_SCENE,
                (client, handler, buf, responseSender) -> {
                    // The stage is read before execute, so the deferred task captures a plain int
                    // rather than the packet buffer.
                    int stage = buf.method_10816();
                    client.execute(() -> TabooSceneClient.start(stage));
                });
        ClientPlayNetworking.registerGlobalReceiver(RbdNetwork.LOOP_START,
                (client, handler, buf, responseSender) -> {
                    // The rewind flag is optional; without it this is a plain
                    // loop start.
                    boolean rewind = buf.isReadable() && buf.readBoolean();
                    // onLoopStart empties the pool and schedules the first capture 30 seconds
                    // ahead; a rewind then also closes a BlackScreen, stops sounds and resets
                    // particles.
                    client.execute(() -> {
                        FlashbackClient.onLoopStart();
                        if (rewind) RewindClient.onRewind();
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(RbdNetwork.BLACK_SCREEN,
                (client, handler, buf, responseSender) ->
                        client.execute(() -> client.method_1507(new BlackScreen())));
        // onFlashback ignores this when the pool is empty or a playback is already running.
        ClientPlayNetworking.registerGlobalReceiver(RbdNetwork.FLASHBACK,
                (client, handler, buf, responseSender) ->
                        client.execute(FlashbackClient::onFlashback));
        ClientPlayNetworking.registerGlobalReceiver(RbdNetwork.TEST_FLASHBACK,
                (client, handler, buf, responseSender) ->
                        client.execute(FlashbackClient::onTestFlashback));
        ClientPlayNetworking.registerGlobalReceiver(RbdNetwork.FALL_CUTSCENE,
                (client, handler, buf, responseSender) -> {
                    // Unlike the optional rewind flag, this boolean is read unconditionally, so a
                    // packet without it fails to read.
                    boolean english = buf.readBoolean();
                    client.execute(() -> FlashbackClient.onFallCutscene(english));
                });
    }
}
