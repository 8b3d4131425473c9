// Stand-in for Minecraft's ModelPartBuilder (client/model/ModelPartBuilder): collects a part's cuboids.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
    /** Each cuboid as {u, v, x, y, z, sizeX, sizeY, sizeZ, dilation}. */
    final List<float[]> cuboids = new ArrayList<>();
    private int u;
    private int v;

    public static class_5606 method_32108() { return new class_5606(); } // create

    public class_5606 method_32101(int u, int v) { // uv
        this.u = u;
        this.v = v;
        return this;
    }

    public class_5606 method_32097(float x, float y, float z, float sx, float sy, float sz) { // cuboid
        return method_32098(x, y, z, sx, sy, sz, new class_5605(0f));
    }

    public class_5606 method_32098(float x, float y, float z, float sx, float sy, float sz, class_5605 dilation) { // cuboid
        cuboids.add(new float[] {u, v, x, y, z, sx, sy, sz, dilation.radius()});
        return this;
    }
}
