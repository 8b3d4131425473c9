/*
 * Runs at the start of the living-entity fall-damage method and passes the fall distance to
 * EventsHandler.onLivingFall. This happens only on the server and only for server players. The
 * multiplier and damage source are ignored, and the vanilla damage is neither cancelled nor
 * altered.
 */
package com.evnenix.mixin;

import com.evnenix.EventsHandler;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Forwards server-side player fall events to the mod. */
@Mixin(class_1309.class)
public abstract class LivingFallMixin {

    // causeFallDamage
    @Inject(method = "method_5747", at = @At("HEAD"))
    private void rbd$onCauseFallDamage(float fallDistance, float multiplier,
                                       class_1282 source,
                                       CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Client-side levels return here, so the handler never sees client predictions.
        if (self.method_37908().method_8608()) return;
        if (self instanceof class_3222 player) {
            EventsHandler.onLivingFall(player, fallDistance);
        }
    }
}
