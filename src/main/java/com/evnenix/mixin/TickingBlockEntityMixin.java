package com.evnenix.mixin;

import com.evnenix.WorldRewindManager;

import net.minecraft.class_2586;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targeted by name because the ticking wrapper is an inner class of the chunk.
 */
@Mixin(targets = "net/minecraft/class_2818$class_5563")
public class TickingBlockEntityMixin {
    // The private BlockEntity instance being ticked
    @Shadow @Final private class_2586 field_27224;

    /**
     * Intercepts right BEFORE Minecraft ticks this specific Block Entity,
     * so its state is recorded before the tick changes it.
     */
    @Inject(method = "method_31703", at = @At("HEAD"))
    private void rbd$snapshotBeforeTick(CallbackInfo ci) {
        class_2586 be = this.field_27224;
        
        // A wrapper with no block entity, or one not attached to a level, is skipped.
        if (be != null && be.method_10997() != null) {
            // Recorded before the tick runs, so the saved state is the one from before the tick
            // changes it.
            WorldRewindManager.recordTickingBlockEntity(be, be.method_10997());
        }
    }
}
