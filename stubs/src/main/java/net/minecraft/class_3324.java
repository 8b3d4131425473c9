/*
 * Keeps connected players in a list and operator levels in an in-memory map keyed by lower-cased
 * name, where Minecraft keeps operators in ops.json; join and leave take the place of a network
 * login and logout.
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft's PlayerManager (server/PlayerManager): players joining (their saved data loaded from
// playerdata/<uuid>.dat) and leaving (saved there), respawning, chat, operators and broadcasts.
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Map<String, Integer> ops = new HashMap<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    private File dataFile(UUID id) { return server.method_27050(class_5218.field_24182).resolve(id + ".dat").toFile(); }

    /** A player connects with the given name (an offline-mode id made from it). */
    public class_3222 join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3218 world = server.method_30002();
        class_2487 saved = null;
        if (dataFile(profile.getId()).exists()) {
            try {
                saved = class_2507.method_30613(dataFile(profile.getId()));
            } catch (IOException e) {
                throw new RuntimeException("Couldn't read player data of " + name, e);
            }
            class_2960 dim = class_2960.method_12829(saved.method_10558("Dimension"));
            for (class_3218 w : server.method_3738()) if (w.method_27983().method_29177().equals(dim)) world = w;
        }
        class_3222 player = new class_3222(server, world, profile);
        if (saved != null) player.method_5651(saved);
        else {
            class_2338 spawn = world.method_43126();
            player.method_5814(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        }
        connect(player, world);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() {}, server);
        return player;
    }

    private void connect(class_3222 player, class_3218 world) {
        player.field_13987 = new class_3244(server, player);
        player.statHandler = new class_3442();
        player.advancementTracker = new class_2985(player);
        players.add(player);
        world.addEntityInternal(player);
    }

    /** The player leaves: DISCONNECT, then their data is saved and they are taken out of the world. */
    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        savePlayerData(player);
        player.method_51469().detachEntity(player);
        players.remove(player);
        player.disconnected = true;
        // The client's own player leaving takes the client out of the world.
        if (class_310.playsAs(player)) class_310.method_1551().joinWorld(null, null);
    }

    public void disconnectAll() {
        for (class_3222 p : new ArrayList<>(players)) leave(p);
    }

    public void savePlayerData(class_3222 player) {
        class_2487 nbt = new class_2487();
        player.method_5647(nbt);
        nbt.method_10582("Dimension", player.method_51469().method_27983().method_29177().toString());
        try {
            Path dir = server.method_27050(class_5218.field_24182);
            Files.createDirectories(dir);
            File tmp = dir.resolve(player.method_5667() + ".dat_new").toFile();
            class_2507.method_30614(nbt, tmp);
            Files.move(tmp.toPath(), dataFile(player.method_5667()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't save player data of " + player.method_7334().getName(), e);
        }
    }

    /** A new player object for the same profile at their spawn point (or the world spawn). */
    public class_3222 method_14556(class_3222 old, boolean alive) { // respawnPlayer
        players.remove(old);
        old.method_51469().detachEntity(old);
        class_3218 world = server.method_3847(old.method_26281());
        if (world == null) world = server.method_30002();
        class_3222 player = new class_3222(server, world, old.method_7334());
        player.field_13987 = old.field_13987;
        player.field_13987.field_14140 = player;
        player.method_14203(old, alive);
        class_2338 spawn = old.method_26280() != null ? old.method_26280() : world.method_43126();
        player.method_5814(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        player.statHandler = old.statHandler;
        player.advancementTracker = old.advancementTracker;
        players.add(player);
        world.addEntityInternal(player);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, alive);
        return player;
    }

    public List<class_3222> method_14571() { return players; } // getPlayerList

    public class_3222 method_14602(UUID id) { // getPlayer
        for (class_3222 p : players) if (p.method_5667().equals(id)) return p;
        return null;
    }

    public class_3222 getPlayer(String name) {
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * The overlay flag is ignored here; in Minecraft a true value shows the message on the action
     * bar above the hotbar instead of in chat.
     */
    public void method_43514(class_2561 message, boolean overlay) { // broadcast
        server.method_43496(message);
        for (class_3222 p : players) p.method_43496(message);
    }

    public void op(String name, int level) { ops.put(name.toLowerCase(), level); }

    public int getPermissionLevel(class_3222 player) { return ops.getOrDefault(player.method_7334().getName().toLowerCase(), 0); }

    /** A line the player typed into chat: a leading slash runs a command, anything else is a chat message. */
    public void chat(class_3222 player, String line) {
        if (line.startsWith("/")) {
            server.method_3734().method_44252(new class_2168(player, getPermissionLevel(player), player.method_7334().getName(), player, server), line);
            return;
        }
        class_7471 message = new class_7471(line);
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, player, new class_2556.class_7602()))
            method_43514(class_2561.method_43470("<" + player.method_7334().getName() + "> " + line), false);
    }
}
