// Stand-in for Minecraft's PlayerInventory (entity/player/PlayerInventory): 36 main slots (0-8 the hotbar),
// 4 armor, 1 offhand; saved as a list of stacks with "Slot" (main 0-35, armor 100-103, offhand 150).
package net.minecraft;

import java.util.List;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> main = class_2371.ofSize(36, class_1799.field_8037);
    public final class_2371<class_1799> armor = class_2371.ofSize(4, class_1799.field_8037);
    public final class_2371<class_1799> offHand = class_2371.ofSize(1, class_1799.field_8037);
    private final List<class_2371<class_1799>> lists = List.of(main, armor, offHand);
    public final class_1657 player;
    public int field_7545; // selectedSlot

    public class_1661(class_1657 player) { this.player = player; }

    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? main.get(field_7545) : class_1799.field_8037; } // getMainHandStack

    public int method_5439() { return 41; } // size

    public class_1799 method_5438(int slot) { // getStack
        for (class_2371<class_1799> list : lists) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    public void method_5447(int slot, class_1799 stack) { // setStack
        for (class_2371<class_1799> list : lists) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /**
     * Minecraft bumps the inventory's change counter here; this stub does nothing.
     */
    public void method_5431() { } // markDirty

    /** Moves as much of the stack as fits into the main slots (onto like stacks first), shrinking it; true if any moved. */
    public boolean method_7394(class_1799 stack) { // insertStack
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        // Minecraft fills the selected hotbar stack and the offhand stack first, and in creative
        // mode empties the stack and returns true; this stub fills only main slots, like stacks
        // first, then empty ones.
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < main.size() && !stack.method_7960(); i++) {
                class_1799 here = main.get(i);
                if (pass == 0 && !here.method_7960() && class_1799.method_31577(here, stack)) {
                    int moved = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
                    if (moved <= 0) continue;
                    here.method_7933(moved);
                    stack.method_7934(moved);
                } else if (pass == 1 && here.method_7960()) {
                    int moved = Math.min(stack.method_7947(), stack.method_7914());
                    class_1799 put = stack.method_7972();
                    put.method_7939(moved);
                    main.set(i, put);
                    stack.method_7934(moved);
                }
            }
        }
        return stack.method_7947() < before;
    }

    /** Every stack is dropped by the player (as on death) and its slot emptied. */
    public void method_7388() { // dropAll
        for (class_2371<class_1799> list : lists) {
            for (int i = 0; i < list.size(); i++) {
                class_1799 stack = list.get(i);
                if (stack.method_7960()) continue;
                player.method_7329(stack, true, false);
                list.set(i, class_1799.field_8037);
            }
        }
    }

    public void method_7377(class_1661 other) { // clone
        // Minecraft puts the other inventory's own stack objects into these slots; this stub gives
        // each slot a copy, so the two inventories share no non-empty stack.
        for (int i = 0; i < method_5439(); i++) method_5447(i, other.method_5438(i).method_7972());
        field_7545 = other.field_7545;
    }

    public class_2499 method_7384(class_2499 out) { // writeNbt
        int[] base = {0, 100, 150};
        for (int l = 0; l < lists.size(); l++) {
            for (int i = 0; i < lists.get(l).size(); i++) {
                class_1799 stack = lists.get(l).get(i);
                if (stack.method_7960()) continue;
                class_2487 tag = new class_2487();
                tag.method_10566("Slot", new NbtValue((byte) 1, (byte) (base[l] + i)));
                out.add(stack.method_7953(tag));
            }
        }
        return out;
    }

    public void method_7397(class_2499 in) { // readNbt
        for (class_2371<class_1799> list : lists) list.clear();
        for (int i = 0; i < in.size(); i++) {
            class_2487 tag = in.method_10602(i);
            int slot = tag.method_10550("Slot") & 255;
            class_1799 stack = class_1799.method_7915(tag);
            if (stack.method_7960()) continue;
            if (slot < 36) main.set(slot, stack);
            else if (slot >= 100 && slot < 104) armor.set(slot - 100, stack);
            else if (slot == 150) offHand.set(0, stack);
        }
    }
}
