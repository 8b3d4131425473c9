package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

// Stand-in for Minecraft's numeric and array NBT tags (NbtByte, NbtInt, NbtLong, NbtFloat, NbtDouble,
// NbtShort, NbtByteArray, NbtIntArray, NbtLongArray), one class keyed by the tag's type id.
public final class NbtValue implements class_2520 {
    final byte type;
    final Object value;

    NbtValue(byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    public byte getType() { return type; }

    public class_2520 copy() {
        if (value instanceof byte[] b) return new NbtValue(type, b.clone());
        if (value instanceof int[] i) return new NbtValue(type, i.clone());
        if (value instanceof long[] l) return new NbtValue(type, l.clone());
        return this;
    }

    Number number() { return value instanceof Number n ? n : 0; }

    public void write(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte(number().byteValue());
            case 2 -> out.writeShort(number().shortValue());
            case 3 -> out.writeInt(number().intValue());
            case 4 -> out.writeLong(number().longValue());
            case 5 -> out.writeFloat(number().floatValue());
            case 6 -> out.writeDouble(number().doubleValue());
            case 7 -> { byte[] b = (byte[]) value; out.writeInt(b.length); out.write(b); }
            case 11 -> { int[] a = (int[]) value; out.writeInt(a.length); for (int v : a) out.writeInt(v); }
            case 12 -> { long[] a = (long[]) value; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
            default -> throw new IOException("Unknown tag type " + type);
        }
    }

    /**
     * There is no size tracking here, where Minecraft counts each tag against an NbtTagSizeTracker
     * that caps the bytes read.
     */
    static NbtValue read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return new NbtValue(type, in.readByte());
            case 2: return new NbtValue(type, in.readShort());
            case 3: return new NbtValue(type, in.readInt());
            case 4: return new NbtValue(type, in.readLong());
            case 5: return new NbtValue(type, in.readFloat());
            case 6: return new NbtValue(type, in.readDouble());
            case 7: { byte[] b = new byte[in.readInt()]; in.readFully(b); return new NbtValue(type, b); }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new NbtValue(type, a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new NbtValue(type, a); }
            default: throw new IOException("Unknown tag type " + type);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtValue v && v.type == type && Arrays.deepEquals(new Object[]{value}, new Object[]{v.value});
    }

    @Override
    public int hashCode() { return Arrays.deepHashCode(new Object[]{value}) * 31 + type; }

    @Override
    public String toString() {
        // Prints bare values, such as 1 for a byte and [1, 2] for an int array, where Minecraft
        // prints SNBT, such as 1b and [I;1,2].
        if (value instanceof byte[] b) return Arrays.toString(b);
        if (value instanceof int[] a) return Arrays.toString(a);
        if (value instanceof long[] a) return Arrays.toString(a);
        return String.valueOf(value);
    }
}
