package net.minecraft;

// Stand-in for Minecraft's BlockHitResult (util/hit/BlockHitResult): the block a player aims at and its side.
public record class_3965(class_2338 pos, class_2350 side) {
    public class_2338 method_17777() { return pos; } // getBlockPos

    public class_2350 method_17780() { return side; } // getSide
}
