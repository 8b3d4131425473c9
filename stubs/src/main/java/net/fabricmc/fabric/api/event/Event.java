// Stand-in for Fabric API's Event: keeps its callbacks in registration order; invoker() calls them all.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private final List<T> callbacks = new CopyOnWriteArrayList<>();

    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
    }

    public void register(T callback) {
        callbacks.add(callback);
    }

    /** One callback of type T that runs every registered callback, in registration order. */
    @SuppressWarnings("unchecked")
    public T invoker() {
        return invokerFactory.apply(callbacks.toArray((T[]) Array.newInstance(type, 0)));
    }
}
