// Stand-in for Minecraft's Screen (client/gui/screen/Screen): a full-window screen the client shows and draws each frame.
package net.minecraft;

public class class_437 implements class_4068 {
    protected final class_2561 title;
    public class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height

    protected class_437(class_2561 title) { this.title = title; }

    /** Called by the client's setScreen: takes the client and the scaled window size, then runs init(). */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {} // init

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {} // render

    public void method_25420(class_332 context) { // renderBackground: a dark veil over the world
        context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    public boolean method_25421() { return true; } // shouldPause
    public boolean method_25422() { return true; } // shouldCloseOnEsc

    /** A key press; Escape (256) closes the screen when shouldCloseOnEsc allows it. */
    public boolean keyPressed(int keyCode) {
        if (keyCode != 256 || !method_25422()) return false;
        field_22787.method_1507(null);
        return true;
    }
}
