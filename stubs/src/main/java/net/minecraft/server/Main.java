/*
 * Unlike Minecraft's server Main, which parses options, checks eula.txt and server.properties and
 * lets a dedicated server run its own loop, this boots the server and a client together in one
 * thread and acts on script lines read from standard input, echoing what each player is told and
 * which channels reach their client.
 */
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

// The start: does the host's part for a mod on the stand-in game. It starts the stand-in server with the mods
// loaded and the client stand-in attached (as in single player), then takes lines from standard input for
// what players and the console do, and prints what players are told and what their client gets.
public class Main {
    private static class_310 client;

    /** Starts a server on the given world folder, with the client stand-in (made once per process). */
    public static MinecraftServer boot(Path worldDir) {
        boolean first = client == null;
        if (first) client = new class_310(854, 480);
        else client.joinWorld(null, null); // the client left the previous server's world
        FabricLoader.getInstance().startMods();
        if (first) {
            try {
                client.loadResources();
            } catch (IOException e) {
                System.err.println("Client resources failed to load: " + e);
            }
        }
        MinecraftServer server = new MinecraftServer(worldDir);
        server.start();
        return server;
    }

    /** n game ticks: the server's tick, then the client's tick and a frame. */
    public static void tick(MinecraftServer server, int n) {
        // Ticks happen only on a tick line; each server tick is followed directly by a client tick
        // and a frame, with no clock pacing them at twenty a second.
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
            client.render(1.0F);
        }
    }

    /** A player joins; the first one is the player the client stand-in plays as. */
    public static class_3222 join(MinecraftServer server, String name) {
        class_3222 player = server.method_3760().join(name);
        if (client.field_1687 == null) {
            class_638 w = new class_638(client);
            class_746 self = new class_746(w, player.method_7334());
            self.method_5838(player.method_5628()); // as the game's join packet: the server's id, place and heading
            self.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
            w.method_8649(self);
            client.joinWorld(w, self);
        }
        return player;
    }

    public static void main(String[] args) throws IOException {
        // The world folder is the first argument, or world when there is none; no other option is
        // read.
        MinecraftServer server = boot(Path.of(args.length > 0 ? args[0] : "world"));
        Map<class_3222, Integer> seen = new HashMap<>(); // per player object: a respawned player is a new one
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("Ready. Lines: join NAME | leave NAME | chat NAME TEXT-or-/COMMAND | console COMMAND | op NAME"
                + " | tick N | hurt NAME AMOUNT | kill NAME | fall NAME BLOCKS | gamerule RULE VALUE | place X Y Z BLOCK"
                + " | break X Y Z | use NAME | weather clear|rain|thunder | strike X Y Z | spawn TYPE X Y Z | randomtick X Y Z | quit");
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" +", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            if (w[0].equals("quit")) break;
            try {
                run(server, w, line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            for (class_3222 p : server.method_3760().method_14571()) {
                String name = p.method_7334().getName();
                List<String> msgs = p.messages;
                for (int i = seen.getOrDefault(p, 0); i < msgs.size(); i++) System.out.println(name + " is told: " + msgs.get(i));
                seen.put(p, msgs.size());
                List<class_2960> got = ServerPlayNetworking.sentTo(p.method_5667());
                for (class_2960 channel : got) System.out.println(name + "'s client gets: " + channel);
                got.clear();
            }
            if (client.field_1755 != null) System.out.println("client screen: " + client.field_1755.getClass().getSimpleName());
        }
        server.stop();
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 p = server.method_3760().getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private static class_2338 pos(String[] a, int i) {
        return new class_2338(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static void run(MinecraftServer server, String[] w, String line) {
        class_3218 world = server.method_30002();
        switch (w[0]) {
            case "join" -> join(server, w[1]);
            case "leave" -> server.method_3760().leave(player(server, w[1]));
            case "chat" -> server.method_3760().chat(player(server, w[1]), w[2]);
            case "console" -> server.runConsoleCommand(line.substring(8));
            case "op" -> server.method_3760().op(w[1], 4);
            case "tick" -> tick(server, w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "hurt" -> player(server, w[1]).method_5643(world.method_48963().method_48830(), Float.parseFloat(w[2]));
            case "kill" -> player(server, w[1]).method_5768();
            case "fall" -> {
                class_3222 p = player(server, w[1]);
                p.method_5747(Float.parseFloat(w[2]), 1.0F, world.method_48963().method_48827());
            }
            case "gamerule" -> {
                String[] r = line.split(" +");
                System.out.println(server.method_3767().set(r[1], r[2]) ? "rule " + r[1] + " = " + r[2] : "! bad rule or value");
            }
            case "place", "break" -> {
                String[] a = line.split(" +");
                class_2338 pos = new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                class_2248 block = w[0].equals("break") ? class_2246.field_10124 : class_7923.BLOCK.method_10223(new class_2960(a[4]));
                if (block == null) throw new IllegalArgumentException("no block " + a[4]);
                world.method_8501(pos, block.method_9564());
                System.out.println(pos + " is now " + world.method_8320(pos));
            }
            case "use" -> {
                class_3222 p = player(server, w[1]);
                class_1271<class_1799> result = p.method_5998(class_1268.field_5808).method_7909().method_7836(p.method_51469(), p, class_1268.field_5808);
                p.method_6122(class_1268.field_5808, result.method_5466());
            }
            case "weather" -> {
                boolean clear = w[1].equals("clear");
                world.setWeather(clear ? 6000 : 0, clear ? 0 : 6000, !clear, w[1].equals("thunder"));
            }
            case "strike" -> System.out.println(world.strikeLightning(pos(line.split(" +"), 1)) ? "lightning strikes" : "! the bolt is turned away");
            case "randomtick" -> {
                class_2338 pos = pos(line.split(" +"), 1);
                world.randomTick(pos);
                System.out.println(pos + " is now " + world.method_8320(pos));
            }
            case "spawn" -> {
                class_1308 mob = world.spawnNaturally(class_7923.field_41177.method_10223(new class_2960(w[1])), pos(line.split(" +"), 2));
                System.out.println(mob != null ? w[1] + " spawns" : "! no " + w[1] + " spawns");
            }
            default -> System.out.println("! unknown line: " + line);
        }
    }
}
