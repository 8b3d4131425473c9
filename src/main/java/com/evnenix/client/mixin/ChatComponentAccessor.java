package com.evnenix.client.mixin;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the list of all received chat messages ({@code field_2061})
 * of {@link class_338}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public interface ChatComponentAccessor {

    /**
     * Returns the field's own list object, so any change made through it reaches the chat
     * component itself.
     */
    @Accessor("field_2061")
    List<class_303> rbd$allMessages();
}
