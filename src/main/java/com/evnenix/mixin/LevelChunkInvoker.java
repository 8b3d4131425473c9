/*
 * Generates a callable entry point, rbd$updateBlockEntityTicker, for the chunk's private
 * block-entity ticker update method.
 */
package com.evnenix.mixin;

import net.minecraft.class_2586;
import net.minecraft.class_2818;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_2818.class)
public interface LevelChunkInvoker {
    @Invoker("method_31723")
    <T extends class_2586> void rbd$updateBlockEntityTicker(T blockEntity);
}
