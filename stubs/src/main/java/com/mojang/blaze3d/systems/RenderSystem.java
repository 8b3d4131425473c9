// Stand-in for Mojang's RenderSystem (com.mojang.blaze3d.systems): draws nothing; keeps the shader, texture, colour and fog state set.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    private static float fogStart;
    private static float fogEnd = 1f;
    private static final float[] fogColor = {0f, 0f, 0f, 1f};
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static final class_2960[] textures = new class_2960[12];
    private static Supplier<class_5944> shader = () -> null;

    private RenderSystem() {}

    public static void setShaderFogStart(float start) { fogStart = start; }
    public static float getShaderFogStart() { return fogStart; }
    public static void setShaderFogEnd(float end) { fogEnd = end; }
    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogColor(float r, float g, float b) {
        fogColor[0] = r;
        fogColor[1] = g;
        fogColor[2] = b;
    }

    public static float[] getShaderFogColor() { return fogColor; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShader(Supplier<class_5944> program) { shader = program; }
    public static class_5944 getShader() { return shader.get(); }

    public static void setShaderTexture(int slot, class_2960 texture) { textures[slot] = texture; }
    public static class_2960 getShaderTexture(int slot) { return textures[slot]; }

    /**
     * These three change no blend state here, unlike Mojang's RenderSystem, which sets the OpenGL
     * blend mode and function.
     */
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
}
