// Stand-in for Minecraft's PlayerAdvancementTracker (advancement/PlayerAdvancementTracker): one player's advancement progress.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private class_3222 field_13391; // owner
    private final Map<class_161, class_167> progress = new HashMap<>();

    public class_2985(class_3222 owner) { this.field_13391 = owner; }

    public class_167 method_12882(class_161 advancement) { // getProgress
        return progress.computeIfAbsent(advancement, a -> new class_167(a.getCriteria()));
    }

    /**
     * Only the criterion is marked here; the game's tracker also grants rewards when this
     * completes the advancement.
     */
    public boolean method_12878(class_161 advancement, String criterion) { // grantCriterion
        return method_12882(advancement).obtain(criterion);
    }

    public boolean method_12883(class_161 advancement, String criterion) { // revokeCriterion
        return method_12882(advancement).reset(criterion);
    }
}
