package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for Minecraft's RegistryKey (registry/RegistryKey): a registry's id plus a value's id, interned.
public class class_5321<T> {
    /**
     * Keys stay in this map for good, while the game's map holds its interned keys weakly.
     */
    private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) { // of
        return (class_5321<T>) INTERNED.computeIfAbsent(registry.value + " / " + value, k -> new class_5321<>(registry.value, value));
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<class_2378<T>> ofRegistry(class_2960 id) {
        return (class_5321<class_2378<T>>) INTERNED.computeIfAbsent("minecraft:root / " + id,
                k -> new class_5321<>(new class_2960("root"), id));
    }

    public class_2960 method_29177() { return value; } // getValue

    public class_2960 getRegistry() { return registry; }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
