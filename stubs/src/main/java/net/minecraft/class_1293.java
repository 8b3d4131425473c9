// Stand-in for Minecraft's StatusEffectInstance (entity/effect/StatusEffectInstance): an effect with its
// duration (ticks) and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private int duration;
    private final int amplifier;
    private final boolean ambient, showParticles;

    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
    }

    public class_1291 method_5579() { return type; } // getEffectType
    public int method_5584() { return duration; } // getDuration
    public int method_5578() { return amplifier; } // getAmplifier
    public boolean method_5591() { return ambient; } // isAmbient
    public boolean method_5581() { return showParticles; } // shouldShowParticles

    /** Counts one tick down; false once the effect has run out (-1 lasts forever). */
    boolean tick() {
        if (duration == -1) return true;
        return --duration > 0;
    }

    class_2487 writeNbt(class_2487 nbt) {
        nbt.method_10582("id", type.getId().toString());
        nbt.method_10569("amplifier", amplifier);
        nbt.method_10569("duration", duration);
        nbt.method_10556("ambient", ambient);
        nbt.method_10556("show_particles", showParticles);
        return nbt;
    }

    static class_1293 fromNbt(class_2487 nbt) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_1291 type = id == null ? null : class_1294.byId(id);
        return type == null ? null : new class_1293(type, nbt.method_10550("duration"), nbt.method_10550("amplifier"),
                nbt.method_10577("ambient"), nbt.method_10577("show_particles"));
    }

    /**
     * Prints the effect id, where Minecraft prints the effect's translation key, in a slightly
     * different layout.
     */
    @Override
    public String toString() { return type + " x" + (amplifier + 1) + ", duration: " + duration; }
}
