package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

// Stand-in for Minecraft's NbtString (nbt/NbtString).
public class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) { this.value = value; }

    public static class_2519 method_23256(String value) { return new class_2519(value); } // of

    public String asString() { return value; }

    public byte getType() { return 8; }

    public class_2520 copy() { return this; }

    public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override
    public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    /**
     * Adds double quotes without escaping, unlike NbtString, which escapes quotes and backslashes.
     */
    @Override
    public String toString() { return '"' + value + '"'; }
}
