// Stand-in for Minecraft's EntityRendererFactory (client/render/entity/EntityRendererFactory): makes a renderer from a context.
package net.minecraft;

import java.util.Map;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Context: the registered model layers a renderer builds its parts from. */
    class class_5618 {
        private final Map<class_5601, class_5607> layers;

        public class_5618(Map<class_5601, class_5607> layers) { this.layers = layers; }

        public class_630 method_32167(class_5601 layer) { // getPart
            class_5607 data = layers.get(layer);
            if (data == null) throw new IllegalArgumentException("No model for layer " + layer);
            return data.createModel();
        }
    }
}
