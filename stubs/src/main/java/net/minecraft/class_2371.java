// Stand-in for Minecraft's DefaultedList (util/collection/DefaultedList): a list that is either fixed in size
// with a default value (clear() refills it) or growing.
package net.minecraft;

import java.util.ArrayList;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private class_2371(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    public static <E> class_2371<E> of() { return new class_2371<>(new ArrayList<>(), null); }

    /**
     * A null default makes this list growable; the game rejects a null default.
     */
    public static <E> class_2371<E> ofSize(int size, E defaultValue) {
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    public E get(int i) { return list.get(i); }

    /**
     * Null is accepted here, unlike the game's list.
     */
    public E set(int i, E e) { return list.set(i, e); }

    public void add(int i, E e) {
        if (defaultValue != null) throw new UnsupportedOperationException("fixed-size list");
        list.add(i, e);
    }

    public E remove(int i) {
        if (defaultValue != null) throw new UnsupportedOperationException("fixed-size list");
        return list.remove(i);
    }

    public int size() { return list.size(); }

    public void clear() {
        if (defaultValue == null) list.clear();
        else Collections.fill(list, defaultValue);
    }
}
