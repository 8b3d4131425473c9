package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's ChestBlockEntity: 27 slots, saved as an "Items" list with their slots.
public class class_2595 extends class_2586 implements class_1263 {
    private final List<class_1799> items = new ArrayList<>();

    public class_2595(class_2338 pos, class_2680 state) {
        super(class_2246.CHEST_TYPE, pos, state);
        for (int i = 0; i < 27; i++) items.add(class_1799.field_8037);
    }

    public int method_5439() { return items.size(); }

    public class_1799 method_5438(int slot) { return items.get(slot); }

    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
        method_5431();
    }

    /**
     * Ignores LootTable, which ChestBlockEntity reads in place of the items.
     */
    @Override
    public void method_11014(class_2487 nbt) {
        for (int i = 0; i < items.size(); i++) items.set(i, class_1799.field_8037);
        class_2499 list = nbt.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 e = list.method_10602(i);
            int slot = e.method_10550("Slot") & 255;
            if (slot < items.size()) items.set(slot, class_1799.method_7915(e));
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        class_2499 list = new class_2499();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).method_7960()) continue;
            class_2487 e = new class_2487();
            // Writes Slot as an int, where Minecraft's Inventories.writeNbt writes a byte.
            e.method_10569("Slot", i);
            items.get(i).method_7953(e);
            list.add(e);
        }
        nbt.method_10566("Items", list);
    }
}
