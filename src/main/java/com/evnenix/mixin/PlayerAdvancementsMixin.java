package com.evnenix.mixin;

import com.evnenix.EventsHandler;
import com.evnenix.ModGameRules;

import net.minecraft.class_161;
import net.minecraft.class_185;
import net.minecraft.class_189;
import net.minecraft.class_2985;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Each check returns early. A checkpoint is saved only when the game rule is on, the advancement
 * is done, the frame matches and it is not blacklisted.
 */
@Mixin(class_2985.class)
public class PlayerAdvancementsMixin {

    @Shadow private class_3222 field_13391;

    // awardCriterion
    @Inject(method = "method_12878", at = @At("RETURN"))
    private void rbd$onAwardCriterion(class_161 advancement, String criterionKey, CallbackInfoReturnable<Boolean> cir) {
        // Acts only when the award call returned true and the owning player is set. A false result
        // does nothing.
        if (cir.getReturnValue() && field_13391 != null) {

            // 1. Check Game Rule
            if (!field_13391.method_37908().method_8450().method_8355(ModGameRules.RBD_ADVANCEMENTS)) return;

            // 2. Check vanilla criteria completion
            // If the advancement is NOT done in general, we exit.
            if (!field_13391.method_14236().method_12882(advancement).method_740()) return;

            // 3. CHECK: Only displayed advancements of the required frame type count.
            class_185 display = advancement.method_686();
            // An advancement with no display, or with any other frame type, never creates a
            // checkpoint.
            if (display == null || display.method_815() != class_189.field_1250) return;

            // 4. CHECK: Is the advancement blacklisted?
            // Advancements blacklisted by configuration do not grant checkpoints
            if (EventsHandler.isAdvancementBlacklisted(advancement.method_688())) return;

            // 5. TRIGGER
            EventsHandler.saveCheckpoint(field_13391, true);
        }
    }
}
