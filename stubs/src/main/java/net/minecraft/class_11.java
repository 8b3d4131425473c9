// Stand-in for Minecraft's Path (entity/ai/pathing/Path): where a mob is walking to, and whether it got there.
package net.minecraft;

public class class_11 {
    private final class_2338 target;
    boolean finished;

    public class_11(class_2338 target) { this.target = target; }

    public boolean method_46() { return finished; } // isFinished

    public class_2338 method_48() { return target; } // getTarget
}
