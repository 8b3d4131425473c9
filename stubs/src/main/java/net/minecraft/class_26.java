// Stand-in for Minecraft's PersistentStateManager (world/PersistentStateManager): cached saved data of a data/ folder.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Map<String, class_18> cache = new HashMap<>();
    private final File directory;

    public class_26(File directory) { this.directory = directory; }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) { // getOrCreate
        T state = (T) cache.get(id);
        if (state == null) {
            File file = new File(directory, id + ".dat");
            // A read error throws here, where PersistentStateManager logs it and uses the
            // supplier; no data-version upgrade runs.
            try {
                state = file.exists() ? readFunction.apply(class_2507.method_30613(file).method_10562("data")) : supplier.get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            cache.put(id, state);
        }
        return state;
    }

    public void method_125() { // save
        for (Map.Entry<String, class_18> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            directory.mkdirs();
            e.getValue().save(new File(directory, e.getKey() + ".dat"));
        }
    }
}
