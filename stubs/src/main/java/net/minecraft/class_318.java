// Stand-in for Minecraft's ScreenshotRecorder (client/util/ScreenshotRecorder): copies a framebuffer into an image.
package net.minecraft;

public class class_318 {
    /** takeScreenshot: a new image of the framebuffer's size holding its current pixels. */
    public static class_1011 method_1663(class_276 framebuffer) {
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, framebuffer.width, framebuffer.height, false);
        System.arraycopy(framebuffer.pixels, 0, image.pixels(), 0, framebuffer.pixels.length);
        return image;
    }
}
