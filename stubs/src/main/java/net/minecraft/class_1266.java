// Stand-in for Minecraft's LocalDifficulty (world/LocalDifficulty): how hard the game is at a place and time.
package net.minecraft;

public class class_1266 {
    private final float localDifficulty;

    public class_1266(float localDifficulty) { this.localDifficulty = localDifficulty; }

    public float method_5457() { return localDifficulty; } // getLocalDifficulty
}
