// Stand-in for Minecraft's BufferRenderer (client/render/BufferRenderer): drawing is not rebuilt, so a draw does nothing.
package net.minecraft;

public class class_286 {
    public static void method_43433(class_287.class_7433 buffer) {} // drawWithGlobalProgram
}
