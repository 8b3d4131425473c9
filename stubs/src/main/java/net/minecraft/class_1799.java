// Stand-in for Minecraft's ItemStack (item/ItemStack): an item, a count and optional NBT; saved as
// {id: <item registry id>, Count, tag}.
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0); // EMPTY
    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() { // isEmpty
        return this == field_8037 || item == null || item == class_1802.AIR || count <= 0;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.AIR : item; } // getItem

    public boolean method_31574(class_1792 item) { return method_7909() == item; } // isOf

    public int method_7947() { return method_7960() ? 0 : count; } // getCount

    public void method_7939(int count) { this.count = count; } // setCount

    public void method_7933(int amount) { method_7939(count + amount); } // increment

    public void method_7934(int amount) { method_7933(-amount); } // decrement

    public int method_7914() { return method_7909().method_7882(); } // getMaxCount

    public class_2487 method_7969() { return nbt; } // getNbt

    public void method_7980(class_2487 nbt) { this.nbt = nbt; } // setNbt

    public class_2487 method_7948() { // getOrCreateNbt
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    public class_1799 method_7972() { // copy
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        if (nbt != null) c.nbt = nbt.method_10553();
        return c;
    }

    /** Same item and same NBT, so the two can stack. */
    public static boolean method_31577(class_1799 a, class_1799 b) { // canCombine
        return a.method_7909() == b.method_7909() && Objects.equals(a.nbt, b.nbt);
    }

    public static boolean method_7973(class_1799 a, class_1799 b) { // areEqual
        return a.method_7960() ? b.method_7960() : a.method_7947() == b.method_7947() && method_31577(a, b);
    }

    public class_2487 method_7953(class_2487 out) { // writeNbt
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        out.method_10582("id", id == null ? "minecraft:air" : id.toString());
        // Minecraft writes the raw count field; getCount here saves 0 for any stack isEmpty calls
        // empty, such as air with count 3.
        out.method_10566("Count", new NbtValue((byte) 1, (byte) method_7947()));
        if (nbt != null) out.method_10566("tag", nbt.method_10553());
        return out;
    }

    public static class_1799 method_7915(class_2487 in) { // fromNbt
        class_2960 id = class_2960.method_12829(in.method_10558("id"));
        if (class_1802.AIR == null || id == null) return field_8037; // (reading Items.AIR registers the vanilla items)
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == null) return field_8037;
        class_1799 stack = new class_1799(item, in.method_10550("Count"));
        if (in.method_10573("tag", 10)) stack.nbt = in.method_10562("tag").method_10553();
        return stack.method_7960() ? field_8037 : stack;
    }

    /**
     * Minecraft prints the raw count field, while this prints getCount, so an empty stack always
     * shows 0.
     */
    @Override
    public String toString() { return method_7947() + " " + method_7909(); }
}
