// Stand-in for Minecraft's Uniform (client/gl/Uniform): a shader uniform that keeps its float value.
package net.minecraft;

public class class_278 {
    private float value;

    public class_278(float value) {
        this.value = value;
    }

    public void method_1251(float a0) { value = a0; } // set

    public float getFloat() {
        return value;
    }
}
