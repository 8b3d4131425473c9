// Stand-in for Minecraft's MatrixStack (client/util/math/MatrixStack): a stack of joml position matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.add(new class_4665(new Matrix4f())); }

    public void method_22903() { stack.addLast(new class_4665(new Matrix4f(peekMatrix()))); } // push
    public void method_22909() { stack.removeLast(); } // pop
    public class_4665 method_23760() { return stack.getLast(); } // peek

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); } // translate
    public void method_46416(float x, float y, float z) { peekMatrix().translate(x, y, z); } // translate
    public void method_22905(float x, float y, float z) { peekMatrix().scale(x, y, z); } // scale
    public void method_22907(Quaternionf rotation) { peekMatrix().rotate(rotation); } // multiply

    /** True when every push has been popped. */
    public boolean isEmpty() { return stack.size() == 1; }

    private Matrix4f peekMatrix() { return stack.getLast().position; }

    public static class class_4665 { // Entry
        private final Matrix4f position;

        class_4665(Matrix4f position) { this.position = position; }

        public Matrix4f method_23761() { return position; } // getPositionMatrix
    }
}
