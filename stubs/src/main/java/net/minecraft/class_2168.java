package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft's ServerCommandSource (server/command/ServerCommandSource): who runs a command, with
// what permission level, and where its feedback goes.
public class class_2168 implements class_2172 {
    private final class_2165 output;
    private final int level;
    private final String name;
    private final class_1297 entity;
    private final MinecraftServer server;

    public class_2168(class_2165 output, int level, String name, class_1297 entity, MinecraftServer server) {
        this.output = output;
        this.level = level;
        this.name = name;
        this.entity = entity;
        this.server = server;
    }

    public boolean method_9259(int required) { return level >= required; } // hasPermissionLevel

    public MinecraftServer method_9211() { return server; } // getServer

    public String method_9214() { return name; } // getName

    public class_1297 method_9228() { return entity; } // getEntity

    public class_3222 method_9207() throws CommandSyntaxException { // getPlayerOrThrow
        if (entity instanceof class_3222 p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToOps is ignored and the feedback always goes to the output; the game can also
     * relay it to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { output.method_43496(feedback.get()); } // sendFeedback

    public void method_9213(class_2561 message) { output.method_43496(class_2561.method_43470("§c" + message.getString())); } // sendError
}
