/*
 * Declares the mod's namespace, its sound events, the Unseen Hand entity type, an item, a particle
 * type and a damage-type key as static constants, then binds them into the game registries when
 * the loader calls onInitialize. The static fields are built at class load, so registration only
 * attaches already-built objects to identifiers under the mod namespace. After registering, it
 * loads config, game rules, the storage snapshot registry and event handlers in that order, then
 * logs success.
 */
package com.evnenix;

import com.evnenix.compat.StorageSnapshotRegistry;
import com.evnenix.item.SatellasLoveItem;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point of the "Return by Death" (RBD) mod.
 */
public class RbdMain implements ModInitializer {

    /**
     * Namespace of every identifier built here, so changing it renames all registered sounds, the
     * entity, item, particle and damage type; asset and data paths must match it.
     */
    public static final String MODID = "rbd";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    // Sound events
    public static final class_2960 SOUND_ID =
            new class_2960(MODID, "re_zero_death_sound");
    /**
     * Each sound event is built from the same identifier it is later registered under, so the
     * event's own id and its registry key agree.
     */
    public static final class_3414 RE_ZERO_DEATH =
            class_3414.method_47908(SOUND_ID);

    public static final class_2960 AISHITERU_ID =
            new class_2960(MODID, "aishiteru");
    public static final class_3414 AISHITERU =
            class_3414.method_47908(AISHITERU_ID);

    public static final class_2960 WITCH_FALL_VOICE_ID =
            new class_2960(MODID, "witch_fall_voice");
    public static final class_3414 WITCH_FALL_VOICE =
            class_3414.method_47908(WITCH_FALL_VOICE_ID);

    public static final class_2960 WITCH_FALL_VOICE_EN_ID =
            new class_2960(MODID, "witch_fall_voice_en");
    public static final class_3414 WITCH_FALL_VOICE_EN =
            class_3414.method_47908(WITCH_FALL_VOICE_EN_ID);

    public static final class_2960 WITCH_TABOO_SCENE_ID =
            new class_2960(MODID, "witch_taboo_scene");
    public static final class_3414 WITCH_TABOO_SCENE =
            class_3414.method_47908(WITCH_TABOO_SCENE_ID);

    public static final class_2960 WITCH_HEARTBEAT_ID =
            new class_2960(MODID, "witch_heartbeat");
    public static final class_3414 WITCH_HEARTBEAT =
            class_3414.method_47908(WITCH_HEARTBEAT_ID);

    public static final class_2960 WITCH_FALL_CRUSH_ID =
            new class_2960(MODID, "witch_fall_crush");
    public static final class_3414 WITCH_FALL_CRUSH =
            class_3414.method_47908(WITCH_FALL_CRUSH_ID);

    // Unseen Hand
    public static final class_1299<UnseenHandEntity> UNSEEN_HAND = class_1299.class_1300.method_5903(UnseenHandEntity::new, class_1311.field_17715)
            .method_17687(1.0F, 1.0F)
            .method_27299(16)
            .method_27300(1)
            .method_5901()
            .method_19947()
            .method_5905("unseen_hand");
    // "Satella's Love" item
    public static final SatellasLoveItem SATELLAS_LOVE = new SatellasLoveItem(
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)
                    .method_24359());
    // Witch shadow particle
    public static final class_2400 WITCH_SHADOW = FabricParticleTypes.simple();

    // Damage type rbd:witch_love
    public static final class_5321<class_8110> WITCH_LOVE =
            class_5321.method_29179(class_7924.field_42534, new class_2960(MODID, "witch_love"));

    /**
     * Resolves the rbd:witch_love key through the given level's registry manager, so the damage
     * type must be present in the loaded data; each call makes a new damage source.
     */
    public static class_1282 witchLove(class_1937 level) {
        // method_30530 picks the damage-type registry and method_40290 looks up the entry for the
        // WITCH_LOVE key in it.
        return new class_1282(
                level.method_30349().method_30530(class_7924.field_42534).method_40290(WITCH_LOVE));
    }

    @Override
    public void onInitialize() {
        // Register sound events
        class_2378.method_10230(class_7923.field_41172, SOUND_ID, RE_ZERO_DEATH);
        // Every sound registers under its paired identifier; a sound missing here would have no
        // registry entry even though its constant exists.
        class_2378.method_10230(class_7923.field_41172, AISHITERU_ID, AISHITERU);
        class_2378.method_10230(class_7923.field_41172, WITCH_FALL_VOICE_ID, WITCH_FALL_VOICE);
        class_2378.method_10230(class_7923.field_41172, WITCH_FALL_VOICE_EN_ID, WITCH_FALL_VOICE_EN);
        class_2378.method_10230(class_7923.field_41172, WITCH_TABOO_SCENE_ID, WITCH_TABOO_SCENE);
        class_2378.method_10230(class_7923.field_41172, WITCH_HEARTBEAT_ID, WITCH_HEARTBEAT);
        class_2378.method_10230(class_7923.field_41172, WITCH_FALL_CRUSH_ID, WITCH_FALL_CRUSH);
        // Register entity, item and particle.
        class_2378.method_10230(class_7923.field_41177, new class_2960(MODID, "unseen_hand"), UNSEEN_HAND);
        // The item and particle constants already exist, so these calls only give them the ids
        // rbd:satellas_love and rbd:witch_shadow.
        class_2378.method_10230(class_7923.field_41178, new class_2960(MODID, "satellas_love"), SATELLAS_LOVE);
        class_2378.method_10230(class_7923.field_41180, new class_2960(MODID, "witch_shadow"), WITCH_SHADOW);
        // The lambda is stored on Fabric's event and runs when the field_41060 tab collects its
        // entries, adding the item there rather than at this moment.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                .register(entries -> entries.method_45421(SATELLAS_LOVE));

        // These setup calls come after all registrations, so anything they set up can refer to the
        // registered sounds, entity, item and particle.
        RbdConfig.load();
        ModGameRules.init();
        StorageSnapshotRegistry.init();
        EventsHandler.registerEvents();
        // Logged only after every setup call above returns without throwing.
        LOGGER.info("[RBD] Return By Death (Fabric 1.20.1) initialized successfully!");
    }
}
