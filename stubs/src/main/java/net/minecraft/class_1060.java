// Stand-in for Minecraft's TextureManager (client/texture/TextureManager): textures registered by id.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final List<class_2960> registered = new ArrayList<>();

    /** registerDynamicTexture: keeps the texture under minecraft:dynamic/<prefix>_<n>, n counting from 1 per prefix. */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = counters.merge(prefix, 1, Integer::sum);
        class_2960 id = new class_2960("minecraft", "dynamic/" + prefix + "_" + n);
        textures.put(id, texture);
        registered.add(id);
        return id;
    }

    /** destroyTexture: drops the texture and closes it. */
    public void method_4615(class_2960 id) {
        class_1044 texture = textures.remove(id);
        if (texture != null) texture.close();
    }

    /** The texture registered under id, or null. */
    public class_1044 getTexture(class_2960 id) { return textures.get(id); }

    /** Every dynamic texture ever registered, oldest first. */
    public List<class_2960> registered() { return registered; }
}
