// Stand-in for Minecraft's BufferBuilder (client/render/BufferBuilder): counts the vertices of the shape being built.
package net.minecraft;

import org.joml.Matrix4f;

public class class_287 implements class_4588 {
    private class_293.class_5596 mode;
    private class_293 format;
    private int vertices;

    public void method_1328(class_293.class_5596 mode, class_293 format) { // begin
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    public class_7433 method_1326() { // end
        if (mode == null) throw new IllegalStateException("Not building!");
        class_7433 built = new class_7433(mode, format, vertices);
        mode = null;
        return built;
    }

    /**
     * The position and matrix are dropped in this stub; the game's BufferBuilder writes the vertex
     * data.
     */
    @Override public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { return this; } // vertex
    @Override public class_4588 method_22913(float u, float v) { return this; } // texture
    @Override public void method_1344() { vertices++; } // next

    public record class_7433(class_293.class_5596 mode, class_293 format, int vertexCount) {} // BuiltBuffer
}
