// Stand-in for Minecraft's RaidManager (village/raid/RaidManager): a world's raids by id, kept as saved data "raids".
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3767 extends class_18 {
    private final Map<Integer, class_3765> raidMap = new HashMap<>();
    private int nextAvailableId = 1;

    public class_3765 startRaid(class_2338 center) {
        class_3765 raid = new class_3765(nextAvailableId++, center);
        raidMap.put(raid.getId(), raid);
        method_80();
        return raid;
    }

    public class_3765 getRaid(int id) { return raidMap.get(id); }

    /** Drops stopped raids, as each world tick does. */
    public void tick() {
        // Unlike Minecraft, the remaining raids are not ticked and the rule that disables raids is
        // not checked.
        if (raidMap.values().removeIf(class_3765::hasStopped)) method_80();
    }

    public static class_3767 fromNbt(class_2487 nbt) {
        class_3767 manager = new class_3767();
        manager.nextAvailableId = nbt.method_10550("NextAvailableID");
        class_2499 raids = nbt.method_10554("Raids", 10);
        for (int i = 0; i < raids.size(); i++) {
            class_3765 raid = class_3765.fromNbt(raids.method_10602(i));
            manager.raidMap.put(raid.getId(), raid);
        }
        return manager;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) { // writeNbt
        nbt.method_10569("NextAvailableID", nextAvailableId);
        class_2499 raids = new class_2499();
        for (class_3765 raid : raidMap.values()) raids.add(raid.writeNbt(new class_2487()));
        nbt.method_10566("Raids", raids);
        return nbt;
    }
}
