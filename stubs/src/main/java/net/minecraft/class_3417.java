package net.minecraft;

// Stand-in for Minecraft's SoundEvents (sound/SoundEvents): the vanilla sounds the mod plays.
public class class_3417 {
    public static final class_3414 field_14575 = register("entity.wolf.growl"); // ENTITY_WOLF_GROWL
    public static final class_3414 field_14938 = register("entity.cat.hiss"); // ENTITY_CAT_HISS
    public static final class_3414 field_38068 = register("entity.warden.heartbeat"); // ENTITY_WARDEN_HEARTBEAT

    private static class_3414 register(String id) {
        return class_2378.method_10230(class_7923.field_41172, new class_2960(id), class_3414.method_47908(new class_2960(id)));
    }
}
