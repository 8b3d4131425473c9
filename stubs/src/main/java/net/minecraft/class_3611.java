package net.minecraft;

import java.util.Map;

// Stand-in for Minecraft's Fluid (fluid/Fluid): empty or water, each with its one still state.
public class class_3611 {
    private final int tickRate;
    private final class_3610 defaultState;

    class_3611(int tickRate) {
        this.tickRate = tickRate;
        this.defaultState = new class_3610(this, Map.of());
    }

    public class_3610 method_15785() { return defaultState; } // getDefaultState

    public int method_15789(class_4538 world) { return tickRate; } // getTickRate
}
