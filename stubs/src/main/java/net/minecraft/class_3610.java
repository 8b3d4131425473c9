/*
 * One state per fluid, without Minecraft's flow levels.
 */
package net.minecraft;

import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's FluidState (fluid/FluidState).
public class class_3610 extends class_2688<class_3611, class_3610> {
    class_3610(class_3611 fluid, Map<class_2769<?>, Comparable<?>> entries) { super(fluid, entries); }

    protected List<class_3610> siblings() { return List.of(this); }

    public class_3611 method_15772() { return owner; } // getFluid

    public boolean method_15769() { return owner == class_3612.field_15906; } // isEmpty
}
