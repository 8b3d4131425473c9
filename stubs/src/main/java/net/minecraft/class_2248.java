package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's Block (block/Block): a block with every combination of its properties as shared
// states (the first is the default), and the global raw ids of all states.
public class class_2248 extends class_4970 {
    private static final List<class_2680> STATE_IDS = new ArrayList<>();
    final List<class_2680> states = new ArrayList<>();

    public class_2248(class_2769<?>... properties) {
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<class_2769<?>, Comparable<?>> c : combos) states.add(new class_2680(this, Collections.unmodifiableMap(c)));
        // Every block that is built adds its states here, registered or not; the game's id list
        // takes the states of registered blocks.
        STATE_IDS.addAll(states);
    }

    public class_2680 method_9564() { return states.get(0); } // getDefaultState

    public List<class_2680> getStates() { return states; }

    /**
     * An unknown state gives -1 here, because indexOf misses it, while the game returns 0.
     */
    public static int method_9507(class_2680 state) { return state == null ? 0 : STATE_IDS.indexOf(state); } // getRawIdFromState

    public static class_2680 method_9531(int id) { // getStateFromRawId
        return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : class_2246.field_10124.method_9564();
    }

    protected class_3610 getFluidState(class_2680 state) { return class_3612.field_15906.method_15785(); }

    @Override
    public String toString() {
        class_2960 id = class_7923.BLOCK.method_10221(this);
        return "Block{" + id + "}";
    }
}
