// Stand-in for Minecraft's GoalSelector (entity/ai/goal/GoalSelector): runs a mob's goals by priority (lower
// first); a goal runs while no higher goal holds one of its controls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

public class class_1355 {
    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> goals = new ArrayList<>();
    private int ticks;

    public void method_6277(int priority, class_1352 goal) { // add
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    /** One mob tick: stops goals that can't go on, starts those that can, ticks the running ones (every other tick unless they ask for every tick). */
    public void tick() {
        ticks++;
        EnumSet<class_1352.class_4134> taken = EnumSet.noneOf(class_1352.class_4134.class);
        for (Entry e : new ArrayList<>(goals)) {
            boolean free = Collections.disjoint(taken, e.goal.method_6271());
            if (e.running && (!free || !e.goal.method_6266())) e.running = false;
            else if (!e.running && free && e.goal.method_6264()) e.running = true;
            if (!e.running) continue;
            taken.addAll(e.goal.method_6271());
            if (e.goal.method_38846() || ticks % 2 == 0) e.goal.method_6268();
        }
    }
}
