// Stand-in for Minecraft's FeatureRendererContext (client/render/entity/feature/FeatureRendererContext): gives an entity's texture.
package net.minecraft;

public interface class_3883<T extends class_1297> {
    class_2960 method_3931(T entity); // getTexture
}
