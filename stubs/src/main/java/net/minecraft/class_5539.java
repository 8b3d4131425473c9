package net.minecraft;

// Stand-in for Minecraft's HeightLimitView (world/HeightLimitView): the overworld's -64..320 range.
public interface class_5539 {
    default int method_31607() { return -64; } // getBottomY

    default int method_31605() { return 384; } // getHeight

    default int method_31602(int y) { return (y >> 4) - (method_31607() >> 4); } // getSectionIndex

    default boolean method_31606(class_2338 pos) { // isOutOfHeightLimit
        return pos.method_10264() < method_31607() || pos.method_10264() >= method_31607() + method_31605();
    }
}
