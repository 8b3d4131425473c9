// Stand-in for Minecraft's Advancement (advancement/Advancement): an id, an optional display and the names of its criteria.
package net.minecraft;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_161 {
    private final class_2960 id;
    private final class_185 display;
    private final Set<String> criteria;

    public class_161(class_2960 id, class_185 display, String... criteria) {
        this.id = id;
        this.display = display;
        this.criteria = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(criteria)));
    }

    public class_2960 method_688() { return id; } // getId

    public class_185 method_686() { return display; } // getDisplay

    public Set<String> getCriteria() { return criteria; }
}
