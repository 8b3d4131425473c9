package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

// Stand-in for Minecraft's PacketByteBuf (network/PacketByteBuf): a byte buffer, starting with the given
// buffer's readable bytes, plus the game's var-int encoding.
public class class_2540 extends UnpooledHeapByteBuf {
    public class_2540(ByteBuf buf) {
        super(UnpooledByteBufAllocator.DEFAULT, 64, Integer.MAX_VALUE);
        writeBytes(buf, buf.readerIndex(), buf.readableBytes());
    }

    public class_2540 method_10804(int value) { // writeVarInt
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() { // readVarInt
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }
}
