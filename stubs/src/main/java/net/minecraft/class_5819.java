package net.minecraft;

// Stand-in for Minecraft's Random (util/math/random/Random), backed by java.util.Random.
public interface class_5819 {
    /**
     * Only these five draws are offered; the game's Random also has nextGaussian, setSeed, split
     * and more.
     */
    int method_43048(int bound); // nextInt

    long method_43055(); // nextLong

    float method_43057(); // nextFloat

    double method_43058(); // nextDouble

    boolean method_43056(); // nextBoolean

    static class_5819 method_43047() { return create(new java.util.Random().nextLong()); } // create

    static class_5819 create(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            public int method_43048(int bound) { return r.nextInt(bound); }
            public long method_43055() { return r.nextLong(); }
            public float method_43057() { return r.nextFloat(); }
            public double method_43058() { return r.nextDouble(); }
            public boolean method_43056() { return r.nextBoolean(); }
        };
    }
}
