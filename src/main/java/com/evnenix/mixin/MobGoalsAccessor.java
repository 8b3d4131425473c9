/*
 * Generates a public getter, rbd$goalSelector, that returns the mob's private goal selector field.
 */
package com.evnenix.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the mob's private goal selector. */
@Mixin(class_1308.class)
public interface MobGoalsAccessor {

    @Accessor("field_6201")
    class_1355 rbd$goalSelector();
}
