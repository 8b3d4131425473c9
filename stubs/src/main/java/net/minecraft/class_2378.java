package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Stand-in for Minecraft's Registry (registry/Registry): values by id, with their entries.
public interface class_2378<T> extends Iterable<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) { // register
        ((Simple<V>) registry).add(id, value);
        return value;
    }

    class_5321<? extends class_2378<T>> method_30517(); // getKey

    T method_10223(class_2960 id); // get

    class_2960 method_10221(T value); // getId

    Set<class_2960> method_10235(); // getIds

    class_6880.class_6883<T> method_40290(class_5321<T> key); // entryOf (fails on an unknown key)

    class_6880<T> method_47983(T value); // getEntry

    /** A registry kept in insertion order; a second value under one id is refused, as when the game freezes ids. */
    class Simple<T> implements class_7922<T> {
        private final class_5321<? extends class_2378<T>> key;
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new LinkedHashMap<>();

        public Simple(class_5321<? extends class_2378<T>> key) { this.key = key; }

        public void add(class_2960 id, T value) {
            // Only a repeated id is refused; the game also refuses a value added twice and any add
            // after freezing.
            if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
            byId.put(id, value);
            ids.put(value, id);
        }

        public class_5321<? extends class_2378<T>> method_30517() { return key; }

        /**
         * An unknown id gives null here, where the game's block registry falls back to its default
         * entry, air.
         */
        public T method_10223(class_2960 id) { return byId.get(id); }

        public class_2960 method_10221(T value) { return ids.get(value); }

        public Set<class_2960> method_10235() { return byId.keySet(); }

        @SuppressWarnings("unchecked")
        public class_6880.class_6883<T> method_40290(class_5321<T> k) {
            T value = byId.get(k.method_29177());
            if (value == null || !k.getRegistry().equals(key.method_29177())) throw new IllegalStateException("Missing key in " + key.method_29177() + ": " + k);
            return new class_6880.class_6883<>(k, value);
        }

        @SuppressWarnings("unchecked")
        public class_6880<T> method_47983(T value) {
            class_2960 id = ids.get(value);
            if (id == null) throw new IllegalStateException("Unregistered value in " + key.method_29177() + ": " + value);
            return new class_6880.class_6883<>(class_5321.method_29179((class_5321) key, id), value);
        }

        public java.util.Iterator<T> iterator() { return byId.values().iterator(); }
    }
}
