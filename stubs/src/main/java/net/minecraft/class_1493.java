// Stand-in for Minecraft's WolfEntity (entity/passive/WolfEntity): minecraft:wolf, which turns on its attacker.
package net.minecraft;

public class class_1493 extends class_1314 implements class_5354 {
    public class_1493(class_1299<? extends class_1493> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float method_6063() { return 8.0F; } // getMaxHealth
}
