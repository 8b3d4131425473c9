// Stand-in for Minecraft's BossBarManager (entity/boss/BossBarManager): the server's command boss bars by id.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_3004 {
    private final Map<class_2960, class_3002> bars = new LinkedHashMap<>();

    public class_3002 add(class_2960 id, class_2561 name) {
        class_3002 bar = new class_3002(id, name);
        bars.put(id, bar);
        return bar;
    }

    public class_3002 get(class_2960 id) { return bars.get(id); }

    /**
     * Removes only while the id still maps to this same bar, unlike Minecraft, which removes by id
     * alone.
     */
    public void method_12973(class_3002 bar) { bars.remove(bar.getId(), bar); } // remove

    public Collection<class_3002> method_12969() { return bars.values(); } // getAll

    public class_2487 method_12974() { // toNbt
        class_2487 nbt = new class_2487();
        for (class_3002 bar : bars.values()) nbt.method_10566(bar.getId().toString(), bar.toNbt());
        return nbt;
    }

    public void method_12972(class_2487 nbt) { // readNbt
        for (String key : nbt.method_10541()) {
            class_2960 id = new class_2960(key);
            bars.put(id, class_3002.fromNbt(nbt.method_10562(key), id));
        }
    }
}
