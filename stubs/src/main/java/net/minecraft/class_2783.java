// Stand-in for Minecraft's EntityStatusEffectS2CPacket (network/packet/s2c/play/EntityStatusEffectS2CPacket):
// an effect an entity has, as the client is told.
package net.minecraft;

public class class_2783 implements class_2596<class_2602> {
    public final int entityId;
    public final class_1291 effect;
    public final int amplifier, duration;

    public class_2783(int entityId, class_1293 effect) {
        this.entityId = entityId;
        this.effect = effect.method_5579();
        this.amplifier = effect.method_5578();
        this.duration = effect.method_5584();
    }
}
