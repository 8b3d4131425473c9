// Stand-in for Minecraft's EntityType (entity/EntityType): a factory, spawn group and size; vanilla types the
// mod and host need are registered in Registries.ENTITY_TYPE under minecraft: ids.
package net.minecraft;

import java.util.function.Function;

public class class_1299<T extends class_1297> {
    /**
     * Players stay summonable and keep the default tracking range 5 and interval 3 in this stub,
     * whereas Minecraft disables summoning them and tracks them at range 32 with interval 2.
     */
    public static final class_1299<class_1657> PLAYER = register("player", class_1300.<class_1657>create(null, class_1311.field_17715).method_17687(0.6F, 1.8F).disableSaving());
    public static final class_1299<class_1542> ITEM = register("item", class_1300.<class_1542>create(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F));
    /**
     * This stub marks lightning as not summonable and leaves it saveable, while Minecraft lets
     * /summon create a bolt and disables saving it.
     */
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1300.<class_1538>create(class_1538::new, class_1311.field_17715).method_17687(0, 0).method_5901()); // LIGHTNING_BOLT
    public static final class_1299<class_1642> ZOMBIE = register("zombie", class_1300.<class_1642>create(class_1642::new, class_1311.field_6302).method_17687(0.6F, 1.95F));
    public static final class_1299<class_1493> WOLF = register("wolf", class_1300.<class_1493>create(class_1493::new, class_1311.field_6294).method_17687(0.6F, 0.85F));
    public static final class_1299<class_1451> CAT = register("cat", class_1300.<class_1451>create(class_1451::new, class_1311.field_6294).method_17687(0.6F, 0.7F));

    private final class_4049<T> factory;
    public final class_1311 spawnGroup;
    public final float width, height;
    public final boolean summonable, fireImmune, saveable;
    public final int maxTrackingRange, trackingTickInterval;

    private class_1299(class_1300<T> b) {
        factory = b.factory;
        spawnGroup = b.spawnGroup;
        width = b.width;
        height = b.height;
        summonable = b.summonable;
        fireImmune = b.fireImmune;
        saveable = b.saveable;
        maxTrackingRange = b.maxTrackingRange;
        trackingTickInterval = b.trackingTickInterval;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960(id), builder.method_5905(id));
    }

    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); } // create

    public static class_2960 method_5890(class_1299<?> type) { return class_7923.field_41177.method_10221(type); } // getId

    /** The entity saved in nbt (its type from "id"), then its "Passengers" riding it; null for an unknown id. */
    public static class_1297 method_17842(class_2487 nbt, class_1937 world, Function<class_1297, class_1297> entityProcessor) { // loadEntityWithPassengers
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_1299<?> type = id == null ? null : class_7923.field_41177.method_10223(id);
        class_1297 entity = type == null ? null : type.method_5883(world);
        if (entity == null) return null;
        entity.method_5651(nbt);
        entity = entityProcessor.apply(entity);
        if (entity == null) return null;
        class_2499 passengers = nbt.method_10554("Passengers", 10);
        for (int i = 0; i < passengers.size(); i++) {
            class_1297 p = method_17842(passengers.method_10602(i), world, entityProcessor);
            if (p != null) p.method_5873(entity, true);
        }
        return entity;
    }

    @Override
    public String toString() { return "EntityType[" + method_5890(this) + "]"; }

    // Stand-in for EntityType$Builder.
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6F, height = 1.8F;
        private boolean summonable = true, fireImmune, saveable = true;
        private int maxTrackingRange = 5, trackingTickInterval = 3;

        private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) { // create
            return new class_1300<>(factory, spawnGroup);
        }

        static <T extends class_1297> class_1300<T> create(class_4049<T> factory, class_1311 spawnGroup) { return method_5903(factory, spawnGroup); }

        public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; } // setDimensions

        public class_1300<T> method_5901() { summonable = false; return this; } // disableSummon

        public class_1300<T> method_19947() { fireImmune = true; return this; } // makeFireImmune

        public class_1300<T> disableSaving() { saveable = false; return this; }

        public class_1300<T> method_27299(int range) { maxTrackingRange = range; return this; } // maxTrackingRange

        public class_1300<T> method_27300(int interval) { trackingTickInterval = interval; return this; } // trackingTickInterval

        /**
         * The id is ignored here; Minecraft uses it to look up the entity's saved-data schema when
         * the type is saveable.
         */
        public class_1299<T> method_5905(String id) { return new class_1299<>(this); } // build
    }

    // Stand-in for EntityType$EntityFactory.
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
