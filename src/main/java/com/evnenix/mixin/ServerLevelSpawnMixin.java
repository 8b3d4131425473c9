package com.evnenix.mixin;

import com.evnenix.EntityJournal;
import com.evnenix.WorldEcho;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entity lifecycle hooks: apparition refusal (echo bubble) and the birth journal. */
@Mixin(class_3218.class)
public class ServerLevelSpawnMixin {

    // addFreshEntity
    @Inject(method = "method_8649", at = @At("HEAD"), cancellable = true)
    private void rbd$noteBirth(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // The world echo may refuse this spawn.
        if (WorldEcho.refuse((class_3218) (Object) this, entity)) {
            // False reports the entity as not added. The journal is skipped, so a refused entity
            // is never recorded as born.
            cir.setReturnValue(false); // refused
            return;
        }
        // Only entities that passed the refusal check reach the journal.
        EntityJournal.onBorn(entity);
    }
}
