// Stand-in for Minecraft's ClientWorld (client/world/ClientWorld): the client's copy of the world; its sounds go to the client's SoundManager.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    private final class_310 client;
    private final class_1928 gameRules = new class_1928();
    private final class_2802 chunkManager = new class_2802(this);

    public class_638(class_310 client) {
        super(class_1937.field_25179, new class_31(), new class_5455(), true);
        this.client = client;
    }

    public class_1928 method_8450() { return gameRules; }

    public MinecraftServer method_8503() { return null; }

    public class_2802 method_8398() { return chunkManager; }

    /** onEntitySpawn: the client's copy of an entity the server spawned, made by its type from the spawn packet, with the tracked values. */
    public void onEntitySpawn(class_2604 packet, class_2945 tracked) {
        class_1297 e = packet.entityType.method_5883(this);
        if (e == null) return;
        e.method_5838(packet.id);
        e.method_5826(packet.uuid);
        e.method_5808(packet.x, packet.y, packet.z, packet.yaw, packet.pitch);
        e.method_5847(packet.headYaw);
        e.method_18799(packet.velocity);
        e.field_6011.copyFrom(tracked);
        method_8649(e);
    }

    /** An entity the server shows to the client. */
    public boolean method_8649(class_1297 entity) {
        addEntityInternal(entity);
        return true;
    }

    /** playSound: plays the sound at that place. */
    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        client.method_1483().method_4873(new class_1109(sound, category, volume, pitch, x, y, z));
    }
}
