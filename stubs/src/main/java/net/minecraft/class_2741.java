package net.minecraft;

// Stand-in for Minecraft's Properties (state/property/Properties): the block-state properties the stand-in blocks use.
public class class_2741 {
    public static final class_2754<class_2742> field_12483 = class_2754.of("part", class_2742.class); // BED_PART
    public static final class_2754<class_2756> field_12533 = class_2754.of("half", class_2756.class); // DOUBLE_BLOCK_HALF
    public static final class_2754<class_2745> field_12506 = class_2754.of("type", class_2745.class); // CHEST_TYPE
    public static final class_2754<class_2350> field_12481 = new class_2754<>("facing", java.util.List.of(
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034)); // HORIZONTAL_FACING
    public static final class_2758 field_12550 = class_2758.method_11867("age", 0, 7); // AGE_7
}
