// Stand-in for Fabric API's ParticleFactoryRegistry: the client's particle factories, by particle type.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_4002;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private static final Map<class_2396<?>, PendingParticleFactory<?>> FACTORIES = new ConcurrentHashMap<>();

    private ParticleFactoryRegistry() {}

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
        FACTORIES.put(type, factory);
    }

    /** Every registered factory, by its particle type. */
    public static Map<class_2396<?>, PendingParticleFactory<?>> getFactories() {
        return Collections.unmodifiableMap(FACTORIES);
    }

    /** Makes the particle factory once the type's sprites are known. */
    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(class_4002 spriteProvider);
    }
}
