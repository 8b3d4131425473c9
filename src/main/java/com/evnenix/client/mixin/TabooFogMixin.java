package com.evnenix.client.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.evnenix.client.TabooSceneClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fog for the Taboo scene.
 *
 * <ul>
 *   <li>After {@code method_3211} sets up the fog, the shader fog start/end are passed through
 *       {@link TabooSceneClient#fogNear}/{@code fogFar}.</li>
 *   <li>After {@code method_3210} fills the fog colour fields {@code field_4034/3/2}, each channel
 *       is replaced with {@code fogColor}.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public class TabooFogMixin {

    /**
     * These are static shadows, so they can be read and written from the static injectors below.
     */
    @Shadow
    private static float field_4034;
    @Shadow
    private static float field_4033;
    @Shadow
    private static float field_4032;

    /**
     * The target is static, so the injector must be static too. At RETURN, the getters return the
     * range this call just set.
     */
    @Inject(method = "method_3211", at = @At("RETURN"))
    private static void rbd$closeIn(class_4184 camera, class_758.class_4596 mode,
                                     float renderDistance, boolean thickFog, float partialTick, CallbackInfo ci) {
        if (!TabooSceneClient.isActive()) {
            return;
        }
        // Adjust the fog range that was just handed to the shader.
        RenderSystem.setShaderFogStart(TabooSceneClient.fogNear(RenderSystem.getShaderFogStart()));
        RenderSystem.setShaderFogEnd(TabooSceneClient.fogFar(RenderSystem.getShaderFogEnd()));
    }

    @Inject(method = "method_3210", at = @At("RETURN"))
    private static void rbd$darken(class_4184 camera, float partialTick,
                                    class_638 level, int renderDistanceChunks, float skyDarken, CallbackInfo ci) {
        if (!TabooSceneClient.isActive()) {
            return;
        }
        // method_3210 has just filled the fog colour channels; override each one.
        field_4034 = TabooSceneClient.fogColor(0, field_4034);
        field_4033 = TabooSceneClient.fogColor(1, field_4033);
        field_4032 = TabooSceneClient.fogColor(2, field_4032);
    }
}
