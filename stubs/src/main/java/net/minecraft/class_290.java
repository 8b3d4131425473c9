// Stand-in for Minecraft's VertexFormats (client/render/VertexFormats): the vertex formats the mod names.
package net.minecraft;

import java.util.List;

public class class_290 {
    public static final class_293 field_1585 = new class_293(List.of("Position", "UV0")); // POSITION_TEXTURE
}
