// Stand-in for Minecraft's DamageTypes (entity/damage/DamageTypes): keys of the vanilla damage types in use.
package net.minecraft;

public class class_8111 {
    public static final class_5321<class_8110> GENERIC = of("generic");
    public static final class_5321<class_8110> field_42345 = of("fall"); // FALL
    public static final class_5321<class_8110> OUT_OF_WORLD = of("out_of_world");
    public static final class_5321<class_8110> ON_FIRE = of("on_fire");
    public static final class_5321<class_8110> PLAYER_ATTACK = of("player_attack");
    public static final class_5321<class_8110> MOB_ATTACK = of("mob_attack");

    private static class_5321<class_8110> of(String id) { return class_5321.method_29179(class_7924.field_42534, new class_2960(id)); }
}
