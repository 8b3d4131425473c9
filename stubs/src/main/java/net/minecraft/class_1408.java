// Stand-in for Minecraft's EntityNavigation (entity/ai/pathing/EntityNavigation): walks its mob in a straight
// line to the target of its current path (no path finding around blocks).
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private class_11 path;
    private double speed;

    public class_1408(class_1308 mob) { this.mob = mob; }

    public boolean method_6337(double x, double y, double z, double speed) { // startMovingTo
        path = new class_11(class_2338.method_49637(x, y, z));
        this.speed = speed;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) { // startMovingTo
        return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
    }

    public void method_6340() { path = null; } // stop

    public class_11 method_6345() { return path; } // getCurrentPath

    public boolean method_6357() { return path == null || path.method_46(); } // isIdle

    /** One tick of walking: 0.25 blocks times the speed, straight towards the path's target block. */
    void tick() {
        if (method_6357()) return;
        class_2338 to = path.method_48();
        double dx = to.method_10263() + 0.5 - mob.method_23317(), dz = to.method_10260() + 0.5 - mob.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz), step = 0.25 * speed;
        if (dist > 1.0E-4) mob.method_36456((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90F);
        if (dist <= step) {
            mob.method_5814(to.method_10263() + 0.5, mob.method_23318(), to.method_10260() + 0.5);
            path.finished = true;
        } else {
            mob.method_5814(mob.method_23317() + dx / dist * step, mob.method_23318(), mob.method_23321() + dz / dist * step);
        }
    }
}
