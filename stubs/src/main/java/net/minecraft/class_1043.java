// Stand-in for Minecraft's NativeImageBackedTexture (client/texture/NativeImageBackedTexture): a texture holding a NativeImage.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) { this.image = image; }

    /** The image, or null once the texture is closed. */
    public class_1011 getImage() { return image; }

    /** Closes the image with the texture. */
    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
    }
}
