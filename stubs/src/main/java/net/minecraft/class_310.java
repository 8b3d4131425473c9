// Stand-in for Minecraft's MinecraftClient (client/MinecraftClient): the one client, its screen, sounds, textures, particles, input and camera; the host drives its ticks and frames.
package net.minecraft;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    private static final int VIEW_DISTANCE_CHUNKS = 12;
    private static class_310 instance;

    public class_638 field_1687; // world
    public class_746 field_1724; // player
    public class_437 field_1755; // currentScreen
    public final class_327 field_1772 = new class_327(); // textRenderer
    public final class_702 field_1713 = new class_702(); // particleManager
    /** The scaled window size screens and the HUD are laid out in. */
    public final int width;
    public final int height;
    public final class_743 input = new class_743();
    public final class_4184 camera = new class_4184();
    private final class_276 framebuffer;
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final Map<class_1299<?>, class_897<?>> entityRenderers = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running;

    /** Makes the client for a window of this size; it becomes the instance method_1551 returns. */
    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
        this.framebuffer = new class_276(width, height);
        instance = this;
    }

    public static class_310 method_1551() { return instance; } // getInstance

    /** True when the client is in a world as that player (the server's player with the same id). */
    public static boolean playsAs(class_1297 player) {
        return instance != null && instance.field_1724 != null && instance.field_1724.method_5667().equals(player.method_5667());
    }

    public class_1144 method_1483() { return soundManager; } // getSoundManager
    public class_1060 method_1531() { return textureManager; } // getTextureManager
    public class_276 method_1522() { return framebuffer; } // getFramebuffer

    /** isPaused: an open screen that pauses the game (single player). */
    public boolean method_1493() { return field_1755 != null && field_1755.method_25421(); }

    /** setScreen: shows the screen (null for none), initialised with the scaled window size. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /**
     * The resource load that follows the client entry points: core shaders are loaded, and the registered
     * particle factories and entity renderers (with their model layers) are made.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadResources() throws IOException {
        CoreShaderRegistrationCallback.EVENT.invoker().registerShaders(CoreShaderRegistrationCallback.CLASS_PATH);
        class_4002 sprites = new class_4002() {};
        ParticleFactoryRegistry.getFactories().forEach((type, factory) -> field_1713.registerFactory((class_2396) type, factory.create(sprites)));
        Map<class_5601, class_5607> layers = new HashMap<>();
        EntityModelLayerRegistry.getModelLayers().forEach((layer, provider) -> layers.put(layer, provider.createModelData()));
        class_5617.class_5618 context = new class_5617.class_5618(layers);
        EntityRendererRegistry.getFactories().forEach((type, factory) -> entityRenderers.put(type, factory.create(context)));
    }

    /** The renderer made for that entity type, or null. */
    public class_897<?> getEntityRenderer(class_1299<?> type) { return entityRenderers.get(type); }

    /** Enters a world as that player (nulls to leave); the particle manager starts over with the world. */
    public void joinWorld(class_638 world, class_746 player) {
        field_1687 = world;
        field_1724 = player;
        field_1713.method_3045(world);
    }

    /** Queues a task for the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: queued tasks, then the world's entities (removed ones leave it) and particles (unless paused), then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1687 != null && !method_1493()) {
            for (class_1297 e : field_1687.allEntities()) if (e.method_31481()) field_1687.detachEntity(e); else e.method_5773();
            field_1713.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The render layers the entities were drawn with in the last frame. */
    public final List<class_1921> entityLayers = new ArrayList<>();

    /**
     * One frame. In a world: input tick, camera update, fog colour and range, the entities the camera is near
     * (each through its renderer), then the HUD (HudRenderCallback);
     * then the open screen on top. Returns the frame's DrawContext (what was drawn).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_332 render(float tickDelta) {
        class_332 context = new class_332(this);
        if (field_1687 != null && field_1724 != null) {
            input.method_3129(input.field_3903, 0.3f);
            camera.method_19321(field_1687, field_1724, false, false, tickDelta);
            class_758.method_3210(camera, tickDelta, field_1687, VIEW_DISTANCE_CHUNKS, 0f);
            class_758.applyFogColor();
            class_758.method_3211(camera, class_758.class_4596.field_20946, VIEW_DISTANCE_CHUNKS * 16, false, tickDelta);
            entityLayers.clear();
            class_4597 buffers = layer -> { entityLayers.add(layer); return new class_287(); };
            for (class_1297 e : field_1687.allEntities()) {
                class_897 renderer = entityRenderers.get(e.method_5864());
                if (renderer != null && e.method_5640(e.method_19538().method_1025(camera.getPos())))
                    renderer.method_3936(e, e.method_36454(), tickDelta, new class_4587(), buffers, 0xF000F0);
            }
            HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta);
        }
        if (field_1755 != null) field_1755.method_25394(context, 0, 0, tickDelta);
        return context;
    }

    /** run: the game loop, a tick and a frame every 50 ms, until stop(). */
    public void method_1514() {
        running = true;
        while (running) {
            tick();
            render(1f);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stop() { running = false; }
}
