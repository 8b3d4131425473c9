// Stand-in for Minecraft's Framebuffer (client/gl/Framebuffer): the screen's pixels, width x height ARGB, row by row.
package net.minecraft;

public class class_276 {
    public final int width;
    public final int height;
    public final int[] pixels;

    public class_276(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
}
