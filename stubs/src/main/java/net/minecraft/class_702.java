// Stand-in for Minecraft's ParticleManager (client/particle/ParticleManager): the live particles, made by registered factories.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_702 {
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();
    private final List<class_703> particles = new ArrayList<>();
    private class_638 world;

    public <T extends class_2394> void registerFactory(class_2396<T> type, class_707<T> factory) { factories.put(type, factory); }

    /** Makes a particle with the factory of the effect's type (a plain particle type is its own effect); null if none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_703 addParticle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_707 factory = factories.get(effect);
        class_703 particle = factory == null ? null : factory.method_3090(effect, world, x, y, z, vx, vy, vz);
        if (particle != null) particles.add(particle);
        return particle;
    }

    /** Ticks every particle, then drops the dead ones. */
    public void tick() {
        particles.forEach(class_703::method_3070);
        particles.removeIf(p -> !p.isAlive());
    }

    public void method_3045(class_638 world) { // setWorld: a new world starts with no particles
        this.world = world;
        particles.clear();
    }

    /** The live particles, oldest first. */
    public List<class_703> particles() { return particles; }
}
