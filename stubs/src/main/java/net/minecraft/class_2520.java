package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

// Stand-in for Minecraft's NbtElement (nbt/NbtElement): a tag with its type id, copied and written as binary NBT.
public interface class_2520 {
    byte getType();

    class_2520 copy();

    void write(DataOutput out) throws IOException;

    /** Reads the payload of a tag of the given type (the binary NBT format). */
    static class_2520 read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 10: {
                class_2487 c = new class_2487();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    c.method_10566(key, read(t, in));
                }
                return c;
            }
            case 9: {
                byte t = in.readByte();
                int n = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(read(t, in));
                return list;
            }
            case 8: return class_2519.method_23256(in.readUTF());
            default: return NbtValue.read(type, in);
        }
    }
}
