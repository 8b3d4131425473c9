/*
 * Only nine registry keys are declared, far fewer than Minecraft's RegistryKeys, though each
 * identifier matches the vanilla one.
 */
package net.minecraft;

// Stand-in for Minecraft's RegistryKeys (registry/RegistryKeys): the keys of the registries the mod names.
public class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry(new class_2960("dimension")); // WORLD
    public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.ofRegistry(new class_2960("damage_type")); // DAMAGE_TYPE
    public static final class_5321<class_2378<class_3414>> SOUND_EVENT = class_5321.ofRegistry(new class_2960("sound_event"));
    public static final class_5321<class_2378<class_1299<?>>> ENTITY_TYPE = class_5321.ofRegistry(new class_2960("entity_type"));
    public static final class_5321<class_2378<class_1792>> ITEM = class_5321.ofRegistry(new class_2960("item"));
    public static final class_5321<class_2378<class_2396<?>>> PARTICLE_TYPE = class_5321.ofRegistry(new class_2960("particle_type"));
    public static final class_5321<class_2378<class_2248>> BLOCK = class_5321.ofRegistry(new class_2960("block"));
    public static final class_5321<class_2378<class_2591<?>>> BLOCK_ENTITY_TYPE = class_5321.ofRegistry(new class_2960("block_entity_type"));
    public static final class_5321<class_2378<class_1761>> ITEM_GROUP = class_5321.ofRegistry(new class_2960("item_group"));
}
