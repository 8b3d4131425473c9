package com.evnenix.util;

import net.minecraft.class_2487;

/** Duck-typing interface to store persistent RBD data on any entity. */
public interface IEntityDataSaver {
    /**
     * Returns the compound that holds this entity's RBD data.
     */
    class_2487 getPersistentData();
}
