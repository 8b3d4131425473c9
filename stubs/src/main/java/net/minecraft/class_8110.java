// Stand-in for Minecraft's DamageType (entity/damage/DamageType): a kind of damage, from the damage_type registry.
package net.minecraft;

public record class_8110(String msgId, float exhaustion) {
}
