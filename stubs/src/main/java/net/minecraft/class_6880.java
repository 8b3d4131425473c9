package net.minecraft;

// Stand-in for Minecraft's RegistryEntry (registry/entry/RegistryEntry): a value held in a registry.
public interface class_6880<T> {
    T comp_349(); // value

    // Stand-in for RegistryEntry$Reference: an entry known by its key.
    class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public T comp_349() { return value; }

        public class_5321<T> method_40237() { return key; } // registryKey

        public boolean method_40225(class_5321<T> k) { return key == k; } // matchesKey
    }
}
