/*
 * At the start of a mob's spawn finalization, hands the mob and its spawn reason to
 * WorldEcho.onFinalizeSpawn. The level, difficulty, group data and tag arguments go unused, and
 * the method's result is left untouched.
 */
package com.evnenix.mixin;

import com.evnenix.WorldEcho;

import net.minecraft.class_1266;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_2487;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Notifies the echo layer whenever a mob is finalized for spawning, together with its spawn type.
 */
@Mixin(class_1308.class)
public class MobFinalizeSpawnMixin {

    // finalizeSpawn
    @Inject(method = "method_5943", at = @At("HEAD"))
    private void rbd$echoSpawn(class_5425 level, class_1266 difficulty,
                               class_3730 reason, class_1315 groupData, class_2487 tag,
                               CallbackInfoReturnable<class_1315> cir) {
        // No client-side check is made here, so the call happens for whichever level finalizes the
        // spawn.
        WorldEcho.onFinalizeSpawn((class_1308) (Object) this, reason);
    }
}
