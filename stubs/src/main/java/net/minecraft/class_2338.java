package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's BlockPos (util/math/BlockPos): a block position, packable into a long (26/12/26 bits).
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0); // ORIGIN

    public class_2338(int x, int y, int z) { super(x, y, z); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public long method_10063() { return asLong(x, y, z); } // asLong
    public static int method_10061(long l) { return (int) (l >> 38); } // unpackLongX
    public static int method_10071(long l) { return (int) (l << 52 >> 52); } // unpackLongY
    public static int method_10083(long l) { return (int) (l << 26 >> 38); } // unpackLongZ

    public static class_2338 method_10092(long l) { // fromLong
        return new class_2338(method_10061(l), method_10071(l), method_10083(l));
    }

    public static class_2338 method_49637(double x, double y, double z) { // ofFloored
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_2338 method_10062() { return this; } // toImmutable

    public class_2338 add(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

    public class_2338 method_10084() { return add(0, 1, 0); } // up
    public class_2338 method_10074() { return add(0, -1, 0); } // down

    public class_2338 method_10093(class_2350 d) { return add(d.dx, d.dy, d.dz); } // offset

    /**
     * Returns a built list of new positions with y outermost and x innermost; the game lazily
     * yields one reused mutable position, stepping x, then y, then z.
     */
    public static Iterable<class_2338> method_10094(int x0, int y0, int z0, int x1, int y1, int z1) { // iterate
        List<class_2338> all = new ArrayList<>();
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++) all.add(new class_2338(x, y, z));
        return all;
    }

    // Stand-in for BlockPos$Mutable: a BlockPos whose coordinates can be set again.
    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }

        public class_2338.class_2339 set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public class_2338.class_2339 method_16363(long l) { // set
            return set(method_10061(l), method_10071(l), method_10083(l));
        }

        public class_2338.class_2339 method_25505(class_2382 p, class_2350 d) { // set (pos offset by direction)
            return set(p.x + d.dx, p.y + d.dy, p.z + d.dz);
        }

        @Override
        public class_2338 method_10062() { return new class_2338(x, y, z); }
    }
}
