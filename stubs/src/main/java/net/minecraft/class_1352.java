// Stand-in for Minecraft's Goal (entity/ai/goal/Goal): something a mob does while it can, over the controls it takes.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    private final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

    public abstract boolean method_6264(); // canStart

    public boolean method_6266() { return method_6264(); } // shouldContinue

    public void method_6268() { } // tick

    public boolean method_38846() { return false; } // shouldRunEveryTick

    public void method_6265(EnumSet<class_4134> controls) { // setControls
        this.controls.clear();
        this.controls.addAll(controls);
    }

    public EnumSet<class_4134> method_6271() { return controls; } // getControls

    // Stand-in for Goal$Control: field_18405 MOVE, field_18406 LOOK, field_18407 JUMP, field_18408 TARGET.
    public enum class_4134 {
        field_18405, field_18406, field_18407, field_18408;
    }
}
