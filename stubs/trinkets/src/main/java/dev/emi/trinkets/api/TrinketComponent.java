// Stand-in for Trinkets' TrinketComponent: the stacks an entity wears, by slot ("group/slot"), saved as NBT.
package dev.emi.trinkets.api;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

public final class TrinketComponent {
    private final Map<String, class_1799> inventory = new LinkedHashMap<>();

    public Map<String, class_1799> getInventory() { return inventory; }

    /** Drops the slots left empty. */
    public void update() { inventory.values().removeIf(class_1799::method_7960); }

    public void writeToNbt(class_2487 tag) {
        class_2487 slots = new class_2487();
        inventory.forEach((slot, stack) -> slots.method_10566(slot, stack.method_7953(new class_2487())));
        tag.method_10566("Inventory", slots);
    }

    public void readFromNbt(class_2487 tag) {
        inventory.clear();
        class_2487 slots = tag.method_10562("Inventory");
        for (String slot : slots.method_10541()) inventory.put(slot, class_1799.method_7915(slots.method_10562(slot)));
    }
}
