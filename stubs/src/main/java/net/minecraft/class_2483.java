package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's AbstractNbtList (nbt/AbstractNbtList): a list of tags.
public abstract class class_2483<T extends class_2520> extends java.util.AbstractList<T> implements class_2520 {
    protected final List<T> items = new ArrayList<>();

    public T get(int i) { return items.get(i); }

    public int size() { return items.size(); }

    public T set(int i, T t) { return items.set(i, t); }

    /**
     * Accepts mixed tag types, unlike NbtList, which throws.
     */
    public void add(int i, T t) { items.add(i, t); }

    public T remove(int i) { return items.remove(i); }
}
