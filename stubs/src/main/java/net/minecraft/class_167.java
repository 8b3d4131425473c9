// Stand-in for Minecraft's AdvancementProgress (advancement/AdvancementProgress): which of an advancement's criteria a player has obtained.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
    private final Set<String> criteria;
    private final Set<String> obtained = new HashSet<>();

    public class_167(Set<String> criteria) { this.criteria = criteria; }

    public boolean method_740() { return !criteria.isEmpty() && obtained.containsAll(criteria); } // isDone

    public Iterable<String> method_734() { // getObtainedCriteria
        List<String> out = new ArrayList<>();
        for (String c : criteria) if (obtained.contains(c)) out.add(c);
        return out;
    }

    /** True when the criterion exists and was not obtained before. */
    public boolean obtain(String criterion) { return criteria.contains(criterion) && obtained.add(criterion); }

    /** True when the criterion had been obtained. */
    public boolean reset(String criterion) { return obtained.remove(criterion); }
}
