// Stand-in for Minecraft's ItemEntity (entity/ItemEntity): a dropped stack that falls, ages out after 6000
// ticks (unless set never to), and is picked up by a nearby player once its pickup delay has run out.
package net.minecraft;

public class class_1542 extends class_1297 {
    private static final int NEVER_DESPAWN_AGE = -32768;
    private class_1799 stack = class_1799.field_8037;
    private int itemAge, pickupDelay;
    private float health = 5;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.ITEM, world);
        method_5814(x, y, z);
        method_36456(world.field_9229.method_43057() * 360F);
        method_18799(new class_243(world.field_9229.method_43058() * 0.2 - 0.1, 0.2, world.field_9229.method_43058() * 0.2 - 0.1));
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; } // getStack

    public void method_6982(int pickupDelay) { this.pickupDelay = pickupDelay; } // setPickupDelay

    public void method_35190() { itemAge = NEVER_DESPAWN_AGE; } // setNeverDespawn

    @Override
    public boolean method_5643(class_1282 source, float amount) { // damage: 5 of it destroys the item
        if (isInvulnerableTo(source)) return false;
        health -= amount;
        if (health <= 0) method_31472();
        return true;
    }

    @Override
    public void method_5773() { // tick
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        super.method_5773();
        if (method_31481()) return;
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        class_243 v = method_18798();
        if (!method_5740()) v = v.method_1031(0, -0.04, 0);
        method_18799(v);
        move(v.field_1352, v.field_1351, v.field_1350);
        v = method_18798();
        // Ground friction uses the fixed default slipperiness 0.6; Minecraft takes it from the
        // block below, so on ice items slide farther there than here.
        double friction = method_24828() ? 0.6 * 0.98 : 0.98;
        method_18799(new class_243(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction));
        if (itemAge != NEVER_DESPAWN_AGE) itemAge++;
        if (method_37908().field_9236) return;
        if (itemAge >= 6000) {
            method_31472();
            return;
        }
        // Unlike Minecraft, this stub never merges nearby item stacks into one.
        if (pickupDelay == 0) {
            for (class_1657 player : method_37908().method_8390(class_1657.class, method_5829().method_1014(1.0), p -> p.method_5805() && !p.method_7325())) {
                player.method_31548().method_7394(stack);
                if (stack.method_7960()) {
                    method_31472();
                    return;
                }
            }
        }
    }

    @Override
    protected void method_5693() { }

    @Override
    protected void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        nbt.method_10569("Age", itemAge);
        nbt.method_10569("PickupDelay", pickupDelay);
        if (!stack.method_7960()) nbt.method_10566("Item", stack.method_7953(new class_2487()));
    }

    @Override
    protected void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        itemAge = nbt.method_10550("Age");
        pickupDelay = nbt.method_10550("PickupDelay");
        stack = class_1799.method_7915(nbt.method_10562("Item"));
        if (stack.method_7960()) method_31472();
    }
}
