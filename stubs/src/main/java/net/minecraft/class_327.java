// Stand-in for Minecraft's TextRenderer (client/font/TextRenderer): every character is 6 pixels wide.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) { return 6 * text.length(); } // getWidth
}
