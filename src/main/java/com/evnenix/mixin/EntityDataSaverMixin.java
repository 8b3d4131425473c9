/*
 * Gives every entity an extra compound tag through IEntityDataSaver, created on first request. It
 * is written into the entity's saved NBT under RBD_Data and read back on load. While
 * CheckpointData.isCreatingSnapshot is set, the write is skipped, so NBT produced then leaves this
 * tag out.
 */
package com.evnenix.mixin;

import com.evnenix.CheckpointData;
import com.evnenix.util.IEntityDataSaver;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityDataSaverMixin implements IEntityDataSaver {

    /**
     * Stays null until requested or loaded, which lets the write hook tell that no data was ever
     * used.
     */
    private class_2487 persistentData;

    // Initialize lazily if needed
    @Override
    public class_2487 getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new class_2487();
        }
        return this.persistentData;
    }

    @Inject(method = "method_5647", at = @At("HEAD"))
    protected void injectWriteMethod(class_2487 nbt, CallbackInfoReturnable<class_2487> info) {
        // Skipped while a checkpoint snapshot is being created.
        if (this.persistentData != null && !CheckpointData.isCreatingSnapshot) {
            nbt.method_10566("RBD_Data", this.persistentData);
        }
    }

    @Inject(method = "method_5651", at = @At("HEAD"))
    protected void injectReadMethod(class_2487 nbt, CallbackInfo info) {
        // If the key is absent or not a compound, the current field is left as it was rather than
        // cleared.
        if (nbt.method_10573("RBD_Data", 10)) { // 10 is the type ID for CompoundTag
            this.persistentData = nbt.method_10562("RBD_Data");
        }
    }
}
