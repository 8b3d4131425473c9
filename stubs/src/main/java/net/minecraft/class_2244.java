package net.minecraft;

// Stand-in for Minecraft's BedBlock (block/BedBlock): a two-part bed (foot and head) along its facing.
public class class_2244 extends class_2248 {
    public class_2244() { super(class_2741.field_12481, class_2741.field_12483); }

    /** From this part toward the other part. */
    public static class_2350 method_24163(class_2680 state) { // getOppositePartDirection
        class_2350 facing = state.method_11654(class_2741.field_12481);
        return state.method_11654(class_2741.field_12483) == class_2742.field_12557 ? facing : facing.method_10153();
    }
}
