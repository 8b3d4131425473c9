// Stand-in for Minecraft's Items (item/Items): the vanilla items the host and tests use, registered under minecraft: ids.
package net.minecraft;

public class class_1802 {
    public static final class_1792 AIR = register("air");
    public static final class_1792 STONE = register("stone");
    public static final class_1792 DIRT = register("dirt");
    public static final class_1792 DIAMOND = register("diamond");
    public static final class_1792 BREAD = register("bread");

    private static class_1792 register(String id) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), new class_1792(new class_1792.class_1793()));
    }
}
