// Stand-in for Minecraft's StatHandler (stat/StatHandler): a player's statistic values by stat name.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

public class class_3469 {
    protected final Object2IntMap<String> stats = new Object2IntOpenHashMap<>();

    public void setStat(String stat, int value) { stats.put(stat, value); }

    public void increaseStat(String stat, int amount) { setStat(stat, getStat(stat) + amount); }

    /** 0 for a stat never set. */
    public int getStat(String stat) { return stats.getInt(stat); }
}
