// Stand-in for Minecraft's BackgroundRenderer (client/render/BackgroundRenderer): works out the fog colour and range.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
    private static float field_4034; // red
    private static float field_4033; // green
    private static float field_4032; // blue

    /** render: the fog colour, a pale sky blue by day that darkens toward night and with skyDarkness. */
    public static void method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
        double dayAngle = (world.method_8532() % 24000L) / 24000.0 * 2 * Math.PI - Math.PI / 2; // 0 at noon
        float daylight = class_3532.method_15363((float) Math.cos(dayAngle) * 2f + 0.5f, 0f, 1f);
        float light = 0.06f + 0.94f * daylight * (1f - skyDarkness);
        field_4034 = 0.75f * light;
        field_4033 = 0.85f * light;
        field_4032 = light;
    }

    /** applyFogColor: hands the colour render worked out to the shader. */
    public static void applyFogColor() { RenderSystem.setShaderFogColor(field_4034, field_4033, field_4032); }

    /** applyFog: sky fog spans the whole view, terrain fog its last tenth; thick fog closes in to half the view. */
    public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
        RenderSystem.setShaderFogStart(thickFog ? viewDistance * 0.05f : fogType == class_4596.field_20945 ? 0f : viewDistance * 0.9f);
        RenderSystem.setShaderFogEnd(thickFog ? viewDistance * 0.5f : viewDistance);
    }

    public enum class_4596 { // FogType
        field_20945, // FOG_SKY
        field_20946 // FOG_TERRAIN
    }
}
