package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// Stand-in for Minecraft's EntityArgumentType (command/argument/EntityArgumentType), for a single player:
// a player's name, or @s for the source itself.
public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() { return new class_2186(); } // player

    public String parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        if (name.isEmpty() && reader.canRead() && reader.peek() == '@') {
            reader.skip();
            name = "@" + reader.readUnquotedString();
        }
        if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID");
        return name;
    }

    public static class_3222 method_9315(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException { // getPlayer
        String selector = ctx.getArgument(name, String.class);
        // Only @s is resolved; any other selector is looked up as a player name and fails, unlike
        // the game's selectors.
        if (selector.equals("@s")) return ctx.getSource().method_9207();
        class_3222 p = ctx.getSource().method_9211().method_3760().getPlayer(selector);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
