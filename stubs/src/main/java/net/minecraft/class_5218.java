package net.minecraft;

// Stand-in for Minecraft's WorldSavePath (util/WorldSavePath): folders under the world folder.
public class class_5218 {
    public static final class_5218 field_24188 = new class_5218("."); // ROOT
    public static final class_5218 field_24182 = new class_5218("playerdata"); // PLAYERDATA
    public final String relativePath;

    class_5218(String relativePath) { this.relativePath = relativePath; }
}
