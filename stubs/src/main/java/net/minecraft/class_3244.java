// Stand-in for Minecraft's ServerPlayNetworkHandler (server/network/ServerPlayNetworkHandler): a player's
// connection; it keeps every packet sent to the player, and takes the player's moves (as the client sends them).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3244 implements class_5629 {
    public final MinecraftServer server;
    public class_3222 field_14140; // player
    public final List<class_2596<?>> sentPackets = new ArrayList<>();
    public int teleportRequests;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public void method_14364(class_2596<?> packet) { sentPackets.add(packet); } // sendPacket

    /** Puts the player at the position (the client is told to go there). */
    public void method_14363(double x, double y, double z, float yaw, float pitch) { // requestTeleport
        field_14140.method_5808(x, y, z, yaw, pitch);
        teleportRequests++;
    }

    /** The client says the player used the block it aims at: Fabric's UseBlockCallback runs first (blocks do nothing more here). */
    public class_1269 onPlayerInteractBlock(class_1268 hand, class_3965 hit) {
        return net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand, hit);
    }

    /** The client says the player moved: position, ground contact, and fall damage on landing. */
    public void onPlayerMove(double x, double y, double z, boolean onGround) {
        double dy = y - field_14140.method_23318();
        field_14140.method_5814(x, y, z);
        field_14140.method_24830(onGround);
        field_14140.fall(dy, onGround);
    }
}
