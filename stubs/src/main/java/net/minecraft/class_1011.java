// Stand-in for Minecraft's NativeImage (client/texture/NativeImage): a width x height image of ARGB pixels held in an int[].
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final class_1012 format;
    private final int width;
    private final int height;
    private int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int method_4307() { return width; } // getWidth
    public int method_4323() { return height; } // getHeight
    public class_1012 method_4318() { return format; } // getFormat

    /** The live pixel array, row by row; throws once the image is closed. */
    public int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    /** resizeSubRectTo: scales the x,y,w,h rectangle of this image onto the whole target (nearest pixel). */
    public void method_4300(int x, int y, int w, int h, class_1011 target) {
        int[] src = pixels(), dst = target.pixels();
        for (int ty = 0; ty < target.height; ty++)
            for (int tx = 0; tx < target.width; tx++)
                dst[ty * target.width + tx] = src[(y + ty * h / target.height) * width + x + tx * w / target.width];
    }

    /** Frees the pixels; the image can't be used afterwards. */
    @Override
    public void close() { pixels = null; }

    public enum class_1012 { // Format
        field_4997 // RGBA
    }
}
