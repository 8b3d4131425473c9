package com.evnenix.mixin;

import com.evnenix.WorldEcho;
import com.evnenix.WorldRewindManager;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Runs at HEAD, so the chunk still holds the old state and block entity. Only server chunks
 * outside a rewind are recorded.
 */
@Mixin(class_2818.class)
public abstract class LevelChunkMixin {

    // Fired BEFORE a block changes: newState = new, oldState = current
    @Inject(method = "method_12010", at = @At("HEAD"))
    private void rbd$onSetBlockState(class_2338 pos, class_2680 newState, boolean isMoving, CallbackInfoReturnable<class_2680> cir) {
        class_2818 self = (class_2818) (Object) this;
        class_1937 level = self.method_12200();

        // Chunks with no level, and client chunks, record nothing.
        if (level == null || level.method_8608()) {
            return;
        }

        // Ignore changes made BY the rewind engine itself.
        if (WorldRewindManager.isRewinding) return;

        // Fetch oldState from the chunk, which still holds the block BEFORE the change.
        class_2680 oldState = self.method_8320(pos);

        // Block states are shared instances, so == means the same state and a no-op set is
        // skipped.
        if (oldState == newState) {
            return; // Ignore identical placements
        }

        // --- HOOK 1: Record EVERY block change ---
        WorldRewindManager.recordChange(level, pos, oldState);

        // --- World echo: random-tick block changes ---
        WorldEcho.onBlockChange(level, pos, oldState, newState);

        // --- HOOK 2: Snapshot Block Entity Data ---
        // If the block being replaced contains data (like a chest), save it NOW!
        if (oldState.method_31709()) {
            // Still the old block entity here, because the change has not been applied yet. Null
            // if none was created.
            class_2586 be = self.method_8321(pos);
            if (be != null) {
                WorldRewindManager.recordBlockEntityChange(be);
            }
        }
    }
}
