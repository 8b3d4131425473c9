package net.minecraft;

// Stand-in for Minecraft's Fluids (fluid/Fluids).
public class class_3612 {
    public static final class_3611 field_15906 = new class_3611(0); // EMPTY
    public static final class_3611 field_15910 = new class_3611(5); // WATER
}
