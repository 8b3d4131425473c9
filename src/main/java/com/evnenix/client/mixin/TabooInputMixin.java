package com.evnenix.client.mixin;

import com.evnenix.client.TabooSceneClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the freshly ticked {@link class_744} input to {@link TabooSceneClient} at the tail of
 * {@code class_743.method_3129}, so movement input can be suppressed during a Taboo scene.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public class TabooInputMixin {

    /**
     * This runs on every tick regardless of scene state. TabooSceneClient.onInput decides whether
     * to suppress anything, and it sees the values method_3129 just computed.
     */
    @Inject(method = "method_3129", at = @At("RETURN"))
    private void rbd$suppressDuringTabooScene(boolean sneaking, float sneakSpeed, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a class_744 at compile time.
        TabooSceneClient.onInput((class_744) (Object) this);
    }
}
