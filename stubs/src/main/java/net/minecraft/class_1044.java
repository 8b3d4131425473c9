// Stand-in for Minecraft's AbstractTexture (client/texture/AbstractTexture): a texture's filter settings.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    protected boolean bilinear;
    protected boolean mipmap;

    public void method_4527(boolean bilinear, boolean mipmap) { // setFilter
        this.bilinear = bilinear;
        this.mipmap = mipmap;
    }

    @Override
    public void close() {}
}
