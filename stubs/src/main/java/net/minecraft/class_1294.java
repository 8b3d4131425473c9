// Stand-in for Minecraft's StatusEffects (entity/effect/StatusEffects): the effects the mod gives, by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1294 {
    private static final Map<class_2960, class_1291> BY_ID = new HashMap<>();
    public static final class_1291 field_5909 = register("slowness"); // SLOWNESS
    public static final class_1291 field_38092 = register("darkness"); // DARKNESS

    private static class_1291 register(String id) {
        class_1291 effect = new class_1291(new class_2960(id));
        BY_ID.put(effect.getId(), effect);
        return effect;
    }

    public static class_1291 byId(class_2960 id) { return BY_ID.get(id); }
}
