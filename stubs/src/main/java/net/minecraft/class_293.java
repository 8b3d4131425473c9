// Stand-in for Minecraft's VertexFormat (client/render/VertexFormat): the names of a vertex's elements.
package net.minecraft;

import java.util.List;

public record class_293(List<String> elementNames) {
    public enum class_5596 { // DrawMode
        field_27382 // QUADS
    }
}
