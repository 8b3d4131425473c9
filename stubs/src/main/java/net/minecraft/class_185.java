// Stand-in for Minecraft's AdvancementDisplay (advancement/AdvancementDisplay): how an advancement is shown; here only its frame.
package net.minecraft;

public class class_185 {
    private final class_189 frame;

    public class_185(class_189 frame) { this.frame = frame; }

    public class_189 method_815() { return frame; } // getFrame
}
