// Stand-in for Minecraft's ServerStatHandler (stat/ServerStatHandler): a player's stats and which still need sending to the client.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3442 extends class_3469 {
    private final Set<String> pendingStats = new HashSet<>();

    @Override
    public void setStat(String stat, int value) {
        super.setStat(stat, value);
        pendingStats.add(stat);
    }

    public void method_14914() { pendingStats.addAll(stats.keySet()); } // updateStatSet

    /** The stats changed since the last call, as the game sends them to the client. */
    public Set<String> takePendingStats() {
        Set<String> out = new HashSet<>(pendingStats);
        pendingStats.clear();
        return out;
    }
}
