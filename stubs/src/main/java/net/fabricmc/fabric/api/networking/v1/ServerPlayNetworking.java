// Stand-in for Fabric API's ServerPlayNetworking: sends a packet to the client stand-in in the same JVM, as in single player,
// when it is sent to the client's own player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import org.slf4j.LoggerFactory;

public final class ServerPlayNetworking {
    private static final Map<UUID, List<class_2960>> SENT = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    /** Records the channel for the player, then hands the unread buffer to the client's receiver, if any and the player is the client's. */
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        sentTo(player.method_5667()).add(channel);
        ClientPlayNetworking.PlayChannelHandler receiver = ClientPlayNetworking.getReceiver(channel);
        if (receiver == null || !class_310.playsAs(player)) return;
        try {
            receiver.receive(class_310.method_1551(), null, buf, new PacketSender() {});
        } catch (RuntimeException e) {
            // As in the game, a packet the client fails to read does not reach the sending server code.
            LoggerFactory.getLogger("fabric-networking").error("Client failed to read packet on {}", channel, e);
        }
    }

    /** The channels sent to this player so far, oldest first (a live list: a caller may clear it). */
    public static List<class_2960> sentTo(UUID player) {
        return SENT.computeIfAbsent(player, id -> new CopyOnWriteArrayList<>());
    }
}
