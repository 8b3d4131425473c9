/*
 * World access adding sounds, chunks, level properties, server and fluid ticks.
 */
package net.minecraft;

// Stand-in for Minecraft's WorldAccess (world/WorldAccess).
public interface class_1936 extends class_4538, class_1945, class_1924 {
    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch); // playSound

    class_2802 method_8398(); // getChunkManager

    class_5217 method_8401(); // getLevelProperties

    net.minecraft.server.MinecraftServer method_8503(); // getServer

    void method_39281(class_2338 pos, class_3611 fluid, int delay); // scheduleFluidTick
}
