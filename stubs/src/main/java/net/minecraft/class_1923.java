/*
 * The shown members behave as Minecraft's ChunkPos, except hashCode, which hashes the packed long
 * rather than using Minecraft's own x/z formula.
 */
package net.minecraft;

// Stand-in for Minecraft's ChunkPos (util/math/ChunkPos): a chunk's x and z, packable into a long.
public class class_1923 {
    public final int field_9181; // x
    public final int field_9180; // z

    public class_1923(int x, int z) {
        field_9181 = x;
        field_9180 = z;
    }

    public class_1923(class_2338 pos) { this(pos.method_10263() >> 4, pos.method_10260() >> 4); }

    public class_1923(long packed) { this(method_8325(packed), method_8332(packed)); }

    public static long method_8331(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; } // toLong
    public long method_8324() { return method_8331(field_9181, field_9180); } // toLong
    public static int method_8325(long l) { return (int) (l & 0xFFFFFFFFL); } // getPackedX
    public static int method_8332(long l) { return (int) (l >>> 32 & 0xFFFFFFFFL); } // getPackedZ

    @Override
    public boolean equals(Object o) { return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180; }

    @Override
    public int hashCode() { return Long.hashCode(method_8324()); }

    @Override
    public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
