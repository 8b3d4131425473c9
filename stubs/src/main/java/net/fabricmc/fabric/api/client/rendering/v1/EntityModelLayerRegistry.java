// Stand-in for Fabric API's EntityModelLayerRegistry: the model data of each entity model layer.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_5601;
import net.minecraft.class_5607;

public final class EntityModelLayerRegistry {
    private static final Map<class_5601, TexturedModelDataProvider> LAYERS = new ConcurrentHashMap<>();

    private EntityModelLayerRegistry() {}

    public static void registerModelLayer(class_5601 modelLayer, TexturedModelDataProvider provider) {
        LAYERS.put(modelLayer, provider);
    }

    /** Every registered layer with the provider of its model data. */
    public static Map<class_5601, TexturedModelDataProvider> getModelLayers() {
        return Collections.unmodifiableMap(LAYERS);
    }

    @FunctionalInterface
    public interface TexturedModelDataProvider {
        class_5607 createModelData();
    }
}
