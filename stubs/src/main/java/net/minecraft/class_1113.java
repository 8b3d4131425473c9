// Stand-in for Minecraft's SoundInstance (client/sound/SoundInstance): something the SoundManager can play.
package net.minecraft;

public interface class_1113 {
}
