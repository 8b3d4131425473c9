package net.minecraft;

// Stand-in for Minecraft's MutableText (text/MutableText): text that siblings can be appended to.
public class class_5250 implements class_2561 {
    private final StringBuilder text;

    class_5250(String text) { this.text = new StringBuilder(text); }

    public class_5250 method_10852(class_2561 sibling) { // append
        text.append(sibling.getString());
        return this;
    }

    public class_5250 method_27693(String s) { // append
        text.append(s);
        return this;
    }

    public String getString() { return text.toString(); }

    @Override
    public String toString() { return getString(); }
}
