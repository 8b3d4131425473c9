package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

// Stand-in for Minecraft's NbtList (nbt/NbtList): a list of tags of one type.
public class class_2499 extends class_2483<class_2520> {
    public byte getType() { return 9; }

    public byte getHeldType() { return items.isEmpty() ? 0 : items.get(0).getType(); }

    public class_2520 copy() {
        class_2499 l = new class_2499();
        for (class_2520 e : items) l.add(e.copy());
        return l;
    }

    public class_2499 method_10612() { return (class_2499) copy(); } // copy

    public void write(DataOutput out) throws IOException {
        out.writeByte(getHeldType());
        out.writeInt(items.size());
        for (class_2520 e : items) e.write(out);
    }

    private class_2520 at(int i) { return i >= 0 && i < items.size() ? items.get(i) : null; }

    public class_2487 method_10602(int i) { return at(i) instanceof class_2487 c ? c : new class_2487(); } // getCompound

    public float method_10604(int i) { return at(i) instanceof NbtValue v && v.type == 5 ? v.number().floatValue() : 0; } // getFloat

    public String method_10608(int i) { // getString
        class_2520 e = at(i);
        return e == null ? "" : e instanceof class_2519 s ? s.asString() : e.toString();
    }

    public double method_10611(int i) { return at(i) instanceof NbtValue v && v.type == 6 ? v.number().doubleValue() : 0; } // getDouble

    @Override
    public boolean equals(Object o) { return o instanceof class_2499 l && l.items.equals(items); }

    @Override
    public int hashCode() { return items.hashCode(); }
}
