// Stand-in for Minecraft's PositionedSoundInstance (client/sound/PositionedSoundInstance): a sound event played at a place.
package net.minecraft;

public record class_1109(class_3414 sound, class_3419 category, float volume, float pitch, double x, double y, double z)
        implements class_1113 {

    /** master: a non-positional sound in the master category. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, class_3419.field_15250, volume, pitch, 0, 0, 0);
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) { // master at full volume
        return method_4757(sound, pitch, 1f);
    }
}
