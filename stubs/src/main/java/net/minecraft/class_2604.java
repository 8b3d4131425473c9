// Stand-in for Minecraft's EntitySpawnS2CPacket (network/packet/s2c/play/EntitySpawnS2CPacket): what the client
// needs to make its copy of an entity.
package net.minecraft;

import java.util.UUID;

public class class_2604 implements class_2596<class_2602> {
    public final int id;
    public final UUID uuid;
    public final class_1299<?> entityType;
    public final double x, y, z;
    public final float yaw, pitch, headYaw;
    public final class_243 velocity;

    public class_2604(class_1297 entity) {
        id = entity.method_5628();
        uuid = entity.method_5667();
        entityType = entity.method_5864();
        x = entity.method_23317();
        y = entity.method_23318();
        z = entity.method_23321();
        yaw = entity.method_36454();
        pitch = entity.method_36455();
        headYaw = entity.method_5791();
        // Stores velocity as is; EntitySpawnS2CPacket clamps each component to ±3.9 before
        // encoding.
        velocity = entity.method_18798();
    }
}
