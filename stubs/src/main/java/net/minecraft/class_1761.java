package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

// Stand-in for Minecraft's ItemGroup (item/ItemGroup): a creative tab, whose entries are collected when it is
// built, with Fabric's modify-entries event for its key.
public class class_1761 {
    private final List<class_1935> entries = new ArrayList<>();

    public static class_1761 build(class_5321<class_1761> key) {
        class_1761 group = new class_1761();
        ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(group.entries::add);
        return group;
    }

    public List<class_1935> getEntries() { return entries; }

    // Stand-in for ItemGroup$Entries.
    public interface class_7704 {
        void method_45421(class_1935 item); // add
    }
}
