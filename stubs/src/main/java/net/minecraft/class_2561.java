package net.minecraft;

// Stand-in for Minecraft's Text (text/Text): a chat component; the stand-in keeps its plain string.
public interface class_2561 {
    static class_5250 method_43470(String text) { return new class_5250(text); } // literal

    static class_5250 method_43473() { return new class_5250(""); } // empty

    String getString();
}
