/*
 * Checks what the client entry point registers at start: the shadow particle factory, the memory
 * shader and its uniforms, the hand's model layer and renderer, and a receiver for each custom
 * channel. It then sends a black screen and a loop_start with the rewind flag from the server, and
 * watches the client open the screen and close it again.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import com.evnenix.client.FlashbackClient;
import com.evnenix.client.UnseenHandModel;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The client entry point as the client stand-in starts it. */
class ClientStartTest extends GameTest {
    @Test
    void clientStartRegistersItsPartsAndReceivesPackets() {
        assertNotNull(ParticleFactoryRegistry.getFactories().get(RbdMain.WITCH_SHADOW));
        assertNotNull(FlashbackClient.memoryShader);
        // Each real uniform must differ from what an unknown name returns, which shows that both
        // names resolve on the shader.
        assertNotSame(FlashbackClient.memoryShader.method_35785("MemoryTime"), FlashbackClient.memoryShader.method_35785("Nope"));
        assertNotSame(FlashbackClient.memoryShader.method_35785("MemoryZoom"), FlashbackClient.memoryShader.method_35785("Nope"));
        assertNotNull(EntityModelLayerRegistry.getModelLayers().get(UnseenHandModel.LAYER));
        assertNotNull(EntityRendererRegistry.getFactories().get(RbdMain.UNSEEN_HAND));
        assertNotNull(class_310.method_1551().getEntityRenderer(RbdMain.UNSEEN_HAND));
        for (var channel : new net.minecraft.class_2960[]{RbdNetwork.TABOO_SCENE, RbdNetwork.LOOP_START, RbdNetwork.BLACK_SCREEN,
                RbdNetwork.FLASHBACK, RbdNetwork.TEST_FLASHBACK, RbdNetwork.FALL_CUTSCENE})
            assertNotNull(ClientPlayNetworking.getReceiver(channel), channel.toString());

        class_3222 player = join("Alice");
        tick(1);
        // Cleared so the list holds only the packets sent from here on.
        packets(player).clear();
        RbdNetwork.blackScreen(player);
        assertEquals(java.util.List.of(RbdNetwork.BLACK_SCREEN), packets(player));
        tick(1);
        assertTrue(class_310.method_1551().field_1755 instanceof com.evnenix.client.BlackScreen);
        RbdNetwork.loopStart(player, true);
        // Index 1 because the black screen packet is at index 0.
        assertEquals(RbdNetwork.LOOP_START, packets(player).get(1));
        tick(1);
        // The next tick lets the receiver handle it and close the screen.
        assertNull(class_310.method_1551().field_1755, "the loop_start receiver ran the rewind on the client");
    }
}
