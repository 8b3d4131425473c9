/*
 * Math helpers whose sin and cos are exact, unlike Minecraft's table-based ones.
 */
package net.minecraft;

// Stand-in for Minecraft's MathHelper (util/math/MathHelper).
public class class_3532 {
    public static int method_15340(int v, int min, int max) { return Math.min(Math.max(v, min), max); } // clamp
    public static float method_15363(float v, float min, float max) { return Math.min(Math.max(v, min), max); } // clamp
    public static int method_15357(double v) { return (int) Math.floor(v); } // floor
    public static int method_15375(float v) { return (int) Math.floor(v); } // floor
    public static float method_15374(float v) { return (float) Math.sin(v); } // sin
    public static float method_15362(float v) { return (float) Math.cos(v); } // cos
    public static float method_16439(float delta, float a, float b) { return a + delta * (b - a); } // lerp
}
