// Stand-in for Minecraft's ServerAdvancementLoader (server/ServerAdvancementLoader): the server's advancements by id.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_161> advancements = new LinkedHashMap<>();

    public void add(class_161 advancement) { advancements.put(advancement.method_688(), advancement); }

    public class_161 get(class_2960 id) { return advancements.get(id); }

    public Collection<class_161> method_12893() { return advancements.values(); } // getAdvancements
}
