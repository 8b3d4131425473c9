package net.minecraft;

import java.nio.file.Path;

// Stand-in for Minecraft's DimensionType (world/dimension/DimensionType): where a dimension's files are kept.
public class class_2874 {
    public static Path method_12488(class_5321<class_1937> world, Path worldDirectory) { // getSaveDirectory
        if (world == class_1937.field_25179) return worldDirectory;
        if (world == class_1937.field_25180) return worldDirectory.resolve("DIM-1");
        if (world == class_1937.field_25181) return worldDirectory.resolve("DIM1");
        return worldDirectory.resolve("dimensions").resolve(world.method_29177().method_12836()).resolve(world.method_29177().method_12832());
    }
}
