// Stand-in for Minecraft's ShaderProgram (client/gl/ShaderProgram): holds the uniforms its program file declares.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5944 {
    /** Given for a name the program does not declare; setting it does nothing. */
    private static final class_278 DUMMY = new class_278(0f) {
        @Override
        public void method_1251(float a0) { }
    };
    private final Map<String, class_278> uniforms = new HashMap<>();

    /** Uniform names with their initial (first) values. */
    public class_5944(Map<String, Float> initialValues) {
        initialValues.forEach((name, value) -> uniforms.put(name, new class_278(value)));
    }

    public class_278 method_35785(String a0) { return uniforms.getOrDefault(a0, DUMMY); } // getUniformOrDefault
}
