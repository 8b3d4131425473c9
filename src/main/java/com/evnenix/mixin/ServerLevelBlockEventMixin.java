/*
 * Reports each block event on a server level, by position only, to
 * WorldRewindManager.recordBlockEvent. The block, event type and data are not passed on, and the
 * event itself proceeds unchanged.
 */
package com.evnenix.mixin;

import com.evnenix.WorldRewindManager;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3218.class)
public class ServerLevelBlockEventMixin {

    // blockEvent
    @Inject(method = "method_8427", at = @At("HEAD"))
    private void rbd$noteBlockEvent(class_2338 pos, class_2248 block, int eventType, int eventData, CallbackInfo ci) {
        // The cast gives the manager the server level, so recorded positions stay tied to their
        // dimension.
        WorldRewindManager.recordBlockEvent((class_3218) (Object) this, pos);
    }
}
