// Stand-in for Minecraft's CrossbowUser (entity/CrossbowUser): a crossbow-wielding mob, which has a target.
package net.minecraft;

public interface class_3745 extends class_8152 {
}
