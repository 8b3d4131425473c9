package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Stand-in for Minecraft's NbtIo (nbt/NbtIo): gzip'd binary NBT files with an unnamed root compound.
public class class_2507 {
    public static class_2487 method_30613(File file) throws IOException { // readCompressed
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
            in.readUTF();
            // Unlike Minecraft, which stops reading NBT nested deeper than 512 levels, this stub
            // reads nesting of any depth.
            return (class_2487) class_2520.read((byte) 10, in);
        }
    }

    public static void method_30614(class_2487 nbt, File file) throws IOException { // writeCompressed
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            nbt.write(out);
        }
    }
}
