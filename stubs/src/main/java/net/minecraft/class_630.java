// Stand-in for Minecraft's ModelPart (client/model/ModelPart): cuboids, a pose and named children; drawing does nothing.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class class_630 {
    public float pivotX, pivotY, yaw;
    public float field_3655; // pivotZ
    public float field_3654; // pitch
    public float field_3674; // roll
    public boolean field_3665 = true; // visible
    public float field_37940 = 1f; // zScale
    /** Each cuboid as {u, v, x, y, z, sizeX, sizeY, sizeZ, dilation}. */
    public final List<float[]> cuboids;
    private final Map<String, class_630> children;

    public class_630(List<float[]> cuboids, Map<String, class_630> children, class_5603 transform) {
        this.cuboids = cuboids;
        this.children = children;
        pivotX = transform.pivotX();
        pivotY = transform.pivotY();
        field_3655 = transform.pivotZ();
        field_3654 = transform.pitch();
        yaw = transform.yaw();
        field_3674 = transform.roll();
    }

    public class_630 method_32086(String name) { // getChild
        class_630 child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay,
                             float red, float green, float blue, float alpha) {} // render
}
