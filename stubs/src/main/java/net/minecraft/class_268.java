// Stand-in for Minecraft's Team (scoreboard/Team): a named team and the names of its members.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();

    public class_268(String name) { this.name = name; }

    public String getName() { return name; }

    public Collection<String> getPlayerList() { return players; }
}
