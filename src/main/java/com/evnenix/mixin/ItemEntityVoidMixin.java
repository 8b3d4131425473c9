package com.evnenix.mixin;

import com.evnenix.EventsHandler;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts tick() at HEAD: if the stack is our love and it has fallen into the void,
 * return it to its owner, discard the entity and cancel the rest of the tick.
 */
@Mixin(class_1542.class)
public abstract class ItemEntityVoidMixin {

    @Inject(method = "method_5773", at = @At("HEAD"), cancellable = true)
    private void rbd$voidReturn(CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        class_1937 level = self.method_37908();
        // Client-side item entities are never returned or removed.
        if (level.method_8608()) return;

        class_1799 stack = self.method_6983();
        if (!EventsHandler.isLove(stack)) return;

        // Half a block below the world's minimum height.
        if (self.method_23318() < level.method_31607() - 0.5) {
            // A copy goes to the owner, so discarding this entity next does not touch the returned
            // stack.
            EventsHandler.returnLoveToOwner(level.method_8503(), stack.method_7972());
            self.method_31472();
            // Without the cancel, the rest of the tick would still run on the discarded entity.
            ci.cancel(); // skip the rest of the vanilla tick
        }
    }
}
