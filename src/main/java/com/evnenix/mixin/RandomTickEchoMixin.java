/*
 * Brackets each block state's random tick with WorldEcho calls. enterRandomTick at the start
 * decides whether the tick proceeds, and exitRandomTick runs at the method's return, so WorldEcho
 * sees when a random tick begins and ends.
 */
package com.evnenix.mixin;

import com.evnenix.WorldEcho;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4970.class_4971.class)
public class RandomTickEchoMixin {

    /**
     * Intercepts random ticks so the echo layer can cancel the ticking block's own
     * random tick at that position.
     */
    @Inject(method = "method_26199", at = @At("HEAD"), cancellable = true)
    private void rbd$enterRandomTick(class_3218 level, class_2338 pos,
                                     class_5819 random, CallbackInfo ci) {
        // A true result from WorldEcho cancels the vanilla random tick for this position, so the
        // block does not change on its own.
        if (WorldEcho.enterRandomTick(level, pos)) ci.cancel();
    }

    @Inject(method = "method_26199", at = @At("RETURN"))
    private void rbd$exitRandomTick(class_3218 level, class_2338 pos,
                                    class_5819 random, CallbackInfo ci) {
        // Called without arguments, so WorldEcho must already hold whatever state enterRandomTick
        // set up for the current tick.
        WorldEcho.exitRandomTick();
    }
}
