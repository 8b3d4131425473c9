/*
 * Whenever a block entity is marked changed, it passes itself to
 * WorldRewindManager.recordBlockEntityChange before the vanilla change-marking code runs.
 */
package com.evnenix.mixin;

import com.evnenix.WorldRewindManager;

import net.minecraft.class_2586;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2586.class)
public class BlockEntityMixin {
    @Inject(method = "method_5431", at = @At("HEAD"))
    private void onSetChanged(CallbackInfo ci) {
        WorldRewindManager.recordBlockEntityChange((class_2586)(Object)this);
    }
}
