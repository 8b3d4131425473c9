package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's Chunk (world/chunk/Chunk): a 16-wide column of sections, its block entities and
// heightmaps.
public abstract class class_2791 implements class_1922, class_8527 {
    protected final class_1923 pos;
    protected final class_2826[] sections;
    protected final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final Map<class_2902.class_2903, class_2902> heightmaps = new EnumMap<>(class_2902.class_2903.class);
    private final class_8528 skyLight = new class_8528();
    private boolean needsSaving;

    protected class_2791(class_1923 pos) {
        this.pos = pos;
        this.sections = new class_2826[method_31605() >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new class_2826();
        // Only the WORLD_SURFACE heightmap exists in this stub; a full game chunk also keeps
        // others, such as MOTION_BLOCKING.
        heightmaps.put(class_2902.class_2903.field_13197, new class_2902(this));
    }

    public int getHeight() { return method_31605(); }

    public class_1923 method_12004() { return pos; } // getPos

    public class_2826[] method_12006() { return sections; } // getSectionArray

    public void method_12008(boolean needsSaving) { this.needsSaving = needsSaving; } // setNeedsSaving

    public boolean method_12044() { return needsSaving; } // needsSaving

    public Collection<Map.Entry<class_2902.class_2903, class_2902>> method_12011() { return heightmaps.entrySet(); } // getHeightmaps

    public class_8528 method_12018() { return skyLight; } // getChunkSkyLight

    public abstract class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved); // setBlockState

    public class_2680 method_8320(class_2338 p) {
        int idx = method_31602(p.method_10264());
        if (idx < 0 || idx >= sections.length) return class_2246.field_10124.method_9564();
        return sections[idx].method_12254(p.method_10263() & 15, p.method_10264() & 15, p.method_10260() & 15);
    }

    public class_2586 method_8321(class_2338 p) { return blockEntities.get(p); }

    public void method_12041(class_2338 p) { // removeBlockEntity
        class_2586 be = blockEntities.remove(p);
        if (be != null) be.method_11012();
    }
}
