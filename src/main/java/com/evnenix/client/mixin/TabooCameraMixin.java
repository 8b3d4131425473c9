/*
 * Camera mixin that, each time method_19321 returns, overwrites the rotation with
 * TabooSceneClient's locked yaw and pitch while a scene is active.
 */
package com.evnenix.client.mixin;

import com.evnenix.client.TabooSceneClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While a Taboo scene is active, freeze the view by re-applying the locked rotation at the end of
 * the camera update.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class TabooCameraMixin {

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Injected at RETURN so the locked rotation replaces whatever method_19321 set, because it
     * runs last in the call.
     */
    @Inject(method = "method_19321", at = @At("RETURN"))
    private void rbd$lockDuringTabooScene(class_1922 level, class_1297 entity, boolean detached,
                                         boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        if (TabooSceneClient.isActive()) {
            // Re-applied on every camera update, not once, so each update ends on the locked
            // values.
            method_19325(TabooSceneClient.lockedYaw(), TabooSceneClient.lockedPitch());
        }
    }
}
