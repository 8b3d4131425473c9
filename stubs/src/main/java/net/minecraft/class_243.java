package net.minecraft;

// Stand-in for Minecraft's Vec3d (util/math/Vec3d): an immutable double vector.
public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0); // ZERO
    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    public class_243 method_1031(double x, double y, double z) { // add
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1019(class_243 v) { return method_1031(v.field_1352, v.field_1351, v.field_1350); } // add
    public class_243 method_1023(double x, double y, double z) { return method_1031(-x, -y, -z); } // subtract
    public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); } // multiply
    public double method_1027() { return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350; } // lengthSquared

    public double method_1025(class_243 v) { // squaredDistanceTo
        return v.method_1023(field_1352, field_1351, field_1350).method_1027();
    }

    public double method_1022(class_243 v) { return Math.sqrt(method_1025(v)); } // distanceTo

    /**
     * Multiplies by 1 / length where Vec3d divides, so results may differ in the last bit.
     */
    public class_243 method_1029() { // normalize
        double l = Math.sqrt(method_1027());
        return l < 1.0E-4 ? field_1353 : method_1021(1 / l);
    }

    public class_243 method_35590(class_243 to, double d) { // lerp
        return new class_243(field_1352 + (to.field_1352 - field_1352) * d, field_1351 + (to.field_1351 - field_1351) * d,
                field_1350 + (to.field_1350 - field_1350) * d);
    }

    /**
     * Compares with ==, so 0.0 equals -0.0 and NaN never equals itself; Vec3d uses Double.compare,
     * where the reverse holds.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351 && v.field_1350 == field_1350;
    }

    @Override
    public int hashCode() { return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350); }

    @Override
    public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
