// Stand-in for Minecraft's DataTracker (entity/data/DataTracker): an entity's tracked values (kept in sync with
// the client in the game); each must be started with a default before it is read or set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values = new HashMap<>();

    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) { // registerData
        return new class_2940<>(NEXT_ID.getAndIncrement(), handler);
    }

    public <T> void method_12784(class_2940<T> key, T value) { // startTracking
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        values.put(key.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) { // get
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data tracker key " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void method_12778(class_2940<T> key, T value) { // set
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data tracker key " + key.id());
        values.put(key.id(), value);
    }

    /** The client's copy takes the values the server's entity tracks (the game's tracker-update packet). */
    void copyFrom(class_2945 other) { values.putAll(other.values); }
}
