// Stand-in for Minecraft's MobVisibilityCache (entity/mob/MobVisibilityCache): whether a mob sees an entity,
// eye to eye with no non-air block in between.
package net.minecraft;

public class class_1413 {
    private final class_1308 owner;

    public class_1413(class_1308 owner) { this.owner = owner; }

    public boolean method_6369(class_1297 entity) { // canSee
        class_1937 world = owner.method_37908();
        if (entity.method_37908() != world) return false;
        class_243 from = owner.method_33571(), to = entity.method_33571();
        int steps = (int) Math.ceil(from.method_1022(to) * 4);
        for (int i = 1; i < steps; i++) {
            class_243 p = from.method_35590(to, (double) i / steps);
            if (!world.method_8320(class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350)).method_26215()) return false;
        }
        return true;
    }
}
