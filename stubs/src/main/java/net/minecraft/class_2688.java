package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's State (state/State): an owner plus property values; `with` gives the owner's
// state that differs in one value (states are shared instances).
public abstract class class_2688<O, S> {
    protected final O owner;
    protected final Map<class_2769<?>, Comparable<?>> entries;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    protected abstract List<S> siblings();

    public boolean method_28498(class_2769<?> property) { return entries.containsKey(property); } // contains

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { // get
        Comparable<?> v = entries.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) { // with
        if (!entries.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(entries);
        wanted.put(property, value);
        // Scans every sibling for equal entries, where State looks the result up in a precomputed
        // table.
        for (S s : siblings())
            if (((class_2688<?, ?>) s).entries.equals(wanted)) return s;
        throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
    }

    public Map<class_2769<?>, Comparable<?>> getEntries() { return entries; }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        if (!entries.isEmpty()) {
            sb.append('[');
            entries.forEach((p, v) -> sb.append(p).append('=').append(((class_2769) p).name((Comparable) v)).append(','));
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }
}
