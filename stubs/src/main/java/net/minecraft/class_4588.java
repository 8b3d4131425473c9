// Stand-in for Minecraft's VertexConsumer (client/render/VertexConsumer): takes vertices one element at a time.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z); // vertex
    class_4588 method_22913(float u, float v); // texture
    void method_1344(); // next
}
