// Stand-in for Minecraft's ScoreboardObjective (scoreboard/ScoreboardObjective): a named objective holding players' scores.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_266 {
    private final String name;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    public class_266(String name) { this.name = name; }

    public String getName() { return name; }
}
