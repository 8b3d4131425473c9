package net.minecraft;

// Stand-in for Minecraft's DefaultParticleType (particle/DefaultParticleType): a particle type without
// parameters, which is its own effect.
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(boolean alwaysShow) { super(alwaysShow); }

    public class_2400 method_10295() { return this; }
}
