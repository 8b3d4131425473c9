package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's ThreadedAnvilChunkStorage: which players watch a chunk (those within the view
// distance of it, in chunks).
public class class_3898 implements class_3193.class_3897 {
    public static final int VIEW_DISTANCE = 2;
    private final class_3218 world;

    class_3898(class_3218 world) { this.world = world; }

    public List<class_3222> method_17210(class_1923 pos, boolean onlyOnWatchDistanceEdge) {
        List<class_3222> out = new ArrayList<>();
        for (class_3222 p : world.method_18456()) {
            class_1923 c = new class_1923(p.method_24515());
            int d = Math.max(Math.abs(c.field_9181 - pos.field_9181), Math.abs(c.field_9180 - pos.field_9180));
            if (onlyOnWatchDistanceEdge ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
