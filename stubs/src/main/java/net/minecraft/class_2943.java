// Stand-in for Minecraft's TrackedDataHandlerRegistry (entity/data/TrackedDataHandlerRegistry): the value kinds in use.
package net.minecraft;

public class class_2943 {
    public static final class_2941<Float> field_13320 = class_2941.of(); // FLOAT
    public static final class_2941<Boolean> field_13323 = class_2941.of(); // BOOLEAN
    public static final class_2941<Integer> field_13327 = class_2941.of(); // INTEGER
}
