// Stand-in for Minecraft's DamageSources (entity/damage/DamageSources): damage sources made from a world's
// damage_type registry.
package net.minecraft;

public class class_8109 {
    private final class_2378<class_8110> registry;
    private final class_1282 generic, fall, outOfWorld, onFire;

    /**
     * Just four sources are prepared and two attack kinds offered, where Minecraft's DamageSources
     * also covers drowning, lava and many more.
     */
    public class_8109(class_5455 registryManager) {
        registry = registryManager.method_30530(class_7924.field_42534);
        generic = create(class_8111.GENERIC);
        fall = create(class_8111.field_42345);
        outOfWorld = create(class_8111.OUT_OF_WORLD);
        onFire = create(class_8111.ON_FIRE);
    }

    public class_1282 create(class_5321<class_8110> key) { return new class_1282(registry.method_40290(key)); }

    public class_1282 method_48830() { return generic; } // generic

    public class_1282 method_48827() { return fall; } // fall

    public class_1282 outOfWorld() { return outOfWorld; }

    public class_1282 onFire() { return onFire; }

    public class_1282 playerAttack(class_1657 attacker) { return new class_1282(registry.method_40290(class_8111.PLAYER_ATTACK), attacker); }

    public class_1282 mobAttack(class_1309 attacker) { return new class_1282(registry.method_40290(class_8111.MOB_ATTACK), attacker); }
}
