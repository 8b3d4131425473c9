// Stand-in for Minecraft's SpriteProvider (client/particle/SpriteProvider): the sprites a particle type may show.
package net.minecraft;

public interface class_4002 {
}
