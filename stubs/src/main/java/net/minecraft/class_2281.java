package net.minecraft;

// Stand-in for Minecraft's ChestBlock (block/ChestBlock): facing and chest type; a chest block entity.
public class class_2281 extends class_2248 implements class_2343 {
    public static final class_2754<class_2745> field_10770 = class_2741.field_12506; // CHEST_TYPE

    public class_2281() { super(class_2741.field_12481, field_10770); }

    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2595(pos, state); }

    @Override
    protected boolean hasComparatorOutput(class_2680 state) { return true; }

    /** The direction toward the other half of a double chest. */
    public static class_2350 method_9758(class_2680 state) { // getFacing
        class_2350 facing = state.method_11654(class_2741.field_12481);
        return state.method_11654(field_10770) == class_2745.field_12574 ? facing.rotateYClockwise() : facing.rotateYCounterclockwise();
    }
}
