package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Stand-in for Minecraft's NbtCompound (nbt/NbtCompound): named tags; getters give 0/""/empty for a missing key.
public class class_2487 implements class_2520 {
    /**
     * Keeps insertion order for keys, printing and writing; Minecraft's NbtCompound stores a
     * HashMap, whose order is unspecified.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public byte getType() { return 10; }

    public class_2487 method_10553() { // copy
        class_2487 c = new class_2487();
        entries.forEach((k, v) -> c.entries.put(k, v.copy()));
        return c;
    }

    public class_2520 copy() { return method_10553(); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().getType());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public class_2520 method_10580(String key) { return entries.get(key); } // get

    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); } // put

    public Set<String> method_10541() { return entries.keySet(); } // getKeys

    public boolean method_10545(String key) { return entries.containsKey(key); } // contains

    public boolean method_10573(String key, int type) { // contains (of a type; 99 is any number)
        class_2520 e = entries.get(key);
        if (e == null) return false;
        return e.getType() == type || type == 99 && e instanceof NbtValue v && v.type >= 1 && v.type <= 6;
    }

    public void method_10551(String key) { entries.remove(key); } // remove

    public boolean method_33133() { return entries.isEmpty(); } // isEmpty

    public int getSize() { return entries.size(); }

    public class_2487 method_10543(class_2487 other) { // copyFrom
        other.entries.forEach((k, v) -> {
            if (v instanceof class_2487 oc && entries.get(k) instanceof class_2487 mine) mine.method_10543(oc);
            else entries.put(k, v.copy());
        });
        return this;
    }

    private Number num(String key) { return entries.get(key) instanceof NbtValue v ? v.number() : 0; }

    private void put(String key, int type, Object value) { entries.put(key, new NbtValue((byte) type, value)); }

    public void method_10556(String key, boolean v) { put(key, 1, (byte) (v ? 1 : 0)); } // putBoolean
    public void method_10569(String key, int v) { put(key, 3, v); } // putInt
    public void method_10544(String key, long v) { put(key, 4, v); } // putLong
    public void method_10548(String key, float v) { put(key, 5, v); } // putFloat
    public void method_10549(String key, double v) { put(key, 6, v); } // putDouble
    public void method_10570(String key, byte[] v) { put(key, 7, v); } // putByteArray
    public void method_10564(String key, long[] v) { put(key, 12, v); } // putLongArray
    public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); } // putString

    public boolean method_10577(String key) { return num(key).byteValue() != 0; } // getBoolean
    public int method_10550(String key) { return num(key).intValue(); } // getInt
    public long method_10537(String key) { return num(key).longValue(); } // getLong
    public float method_10583(String key) { return num(key).floatValue(); } // getFloat
    public double method_10574(String key) { return num(key).doubleValue(); } // getDouble

    public byte[] method_10547(String key) { // getByteArray
        return entries.get(key) instanceof NbtValue v && v.type == 7 ? (byte[]) v.value : new byte[0];
    }

    public long[] method_10565(String key) { // getLongArray
        return entries.get(key) instanceof NbtValue v && v.type == 12 ? (long[]) v.value : new long[0];
    }

    public String method_10558(String key) { // getString
        return entries.get(key) instanceof class_2519 s ? s.asString() : "";
    }

    public class_2487 method_10562(String key) { // getCompound
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10554(String key, int type) { // getList
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.getHeldType() == type)) return l;
        return new class_2499();
    }

    public void method_25927(String key, UUID id) { // putUuid
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, 11, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean method_25928(String key) { // containsUuid
        return entries.get(key) instanceof NbtValue v && v.type == 11 && ((int[]) v.value).length == 4;
    }

    /**
     * A missing or malformed entry yields a UUID here instead of throwing, unlike
     * NbtCompound.getUuid, which throws.
     */
    public UUID method_25926(String key) { // getUuid
        int[] a = method_25928(key) ? (int[]) ((NbtValue) entries.get(key)).value : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }

    @Override
    public int hashCode() { return entries.hashCode(); }

    /**
     * Prints Map style as {key=value}, not the SNBT text NbtCompound prints.
     */
    @Override
    public String toString() { return entries.toString(); }
}
