package net.minecraft;

// Stand-in for Minecraft's ParticleType (particle/ParticleType).
public abstract class class_2396<T extends class_2394> {
    private final boolean alwaysShow;

    protected class_2396(boolean alwaysShow) { this.alwaysShow = alwaysShow; }

    public boolean method_10298() { return alwaysShow; } // shouldAlwaysSpawn
}
