package net.minecraft;

// Stand-in for Minecraft's Registries (registry/Registries): the static registries the mod registers into.
public class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378.Simple<>(class_7924.SOUND_EVENT); // SOUND_EVENT
    public static final class_7922<class_1299<?>> field_41177 = new class_2378.Simple<>(class_7924.ENTITY_TYPE); // ENTITY_TYPE
    public static final class_7922<class_1792> field_41178 = new class_2378.Simple<>(class_7924.ITEM); // ITEM
    public static final class_2378<class_2396<?>> field_41180 = new class_2378.Simple<>(class_7924.PARTICLE_TYPE); // PARTICLE_TYPE
    public static final class_7922<class_2248> BLOCK = new class_2378.Simple<>(class_7924.BLOCK);
    public static final class_2378<class_2591<?>> BLOCK_ENTITY_TYPE = new class_2378.Simple<>(class_7924.BLOCK_ENTITY_TYPE);
}
