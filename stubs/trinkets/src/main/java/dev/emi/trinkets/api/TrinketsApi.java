// Stand-in for Trinkets' TrinketsApi: each living entity's trinket component, and its component key.
package dev.emi.trinkets.api;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class TrinketsApi {
    private static final Map<class_1309, TrinketComponent> COMPONENTS = new WeakHashMap<>();
    public static final ComponentKey TRINKET_COMPONENT = new ComponentKey(new class_2960("trinkets", "trinkets"));

    private TrinketsApi() {}

    public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
        return Optional.of(COMPONENTS.computeIfAbsent(entity, e -> new TrinketComponent()));
    }

    // Stand-in for Cardinal Components' ComponentKey: sync sends the entity's component to its player's client.
    public static final class ComponentKey {
        private final class_2960 id;

        ComponentKey(class_2960 id) { this.id = id; }

        public void sync(Object provider) {
            if (provider instanceof class_3222 player)
                ServerPlayNetworking.send(player, id, new class_2540(Unpooled.buffer()).method_10804(player.method_5628()));
        }
    }
}
