// Stand-in for Minecraft's ServerBossBar (entity/boss/ServerBossBar): a boss bar with a name, a fill and the players who see it.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_3213 {
    private final Set<class_3222> players = new LinkedHashSet<>();
    protected class_2561 name;
    protected float percent = 1.0f;

    public class_3213(class_2561 name) { this.name = name; }

    public class_2561 getName() { return name; }

    public float getPercent() { return percent; }

    public void setPercent(float percent) { this.percent = percent; }

    public void addPlayer(class_3222 player) { players.add(player); }

    public void removePlayer(class_3222 player) { players.remove(player); }

    public void method_14094() { players.clear(); } // clearPlayers

    public Collection<class_3222> getPlayers() { return Collections.unmodifiableSet(players); }
}
