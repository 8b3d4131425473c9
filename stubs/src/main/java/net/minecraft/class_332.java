// Stand-in for Minecraft's DrawContext (client/gui/DrawContext): draws nothing, but keeps the strings drawn through it.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    /** Every string drawn through this context, in order. */
    public final List<String> drawnStrings = new ArrayList<>();
    /** Every texture drawn through this context, in order. */
    public final List<class_2960> drawnTextures = new ArrayList<>();
    /** The colour of every fill, in order. */
    public final List<Integer> fills = new ArrayList<>();

    public class_332(class_310 client) { this.client = client; }

    public int method_51421() { return client.width; } // getScaledWindowWidth
    public int method_51443() { return client.height; } // getScaledWindowHeight
    public class_4587 method_51448() { return matrices; } // getMatrices

    public void method_51422(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); } // setShaderColor

    /** drawText: records the string; returns the x where it ends. */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawnStrings.add(text);
        return x + renderer.method_1727(text);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { fills.add(color); } // fill
    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {} // fillGradient
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int w, int h) { drawnTextures.add(texture); } // drawTexture
    public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v, int regionW, int regionH, int texW, int texH) { drawnTextures.add(texture); } // drawTexture
}
