package com.evnenix.mixin;

import com.evnenix.EventsHandler;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerDropMixin {

    // drop(ItemStack, boolean dropAround, boolean traceItem)
    // We cancel the drop if it is OUR item.
    @Inject(method = "method_7329", at = @At("HEAD"), cancellable = true)
    private void rbd$onDrop(class_1799 stack, boolean dropAround, boolean traceItem, CallbackInfoReturnable<class_1542> cir) {
        class_1657 self = (class_1657) (Object) this;

        // Client-side drops are left to vanilla.
        if (self.method_37908().method_8608()) return;

        // A null return tells the caller that no item entity was spawned.
        if (EventsHandler.isLove(stack)) {
            // Block the drop
            cir.setReturnValue(null);
            
            // Puts the stack back in the inventory (or at the player's feet when it is full),
            // because cancelling the drop would otherwise lose it.
            EventsHandler.giveLoveOrSpawn(self, stack);
            if (self instanceof class_3222 sp) {
                // Only server players are punished. Other players just get the stack back.
                EventsHandler.punishForDestroyingLove(sp);
            }
        }
    }
}
