/*
 * Registers a single Brigadier command tree under the literal "rbd", whose subcommands hand off to
 * EventsHandler and MiasmaManager for checkpoints, holder authority, miasma and softlock recovery,
 * then report back through the command source. register must be called with the dispatcher before
 * any subcommand can be reached. Each executes lambda or private helper resolves its target,
 * either the sender through method_9207 or a "player" argument through class_2186.method_9315,
 * then makes one change or query and returns an int. Brigadier uses that int as the command
 * result: 0 when nothing was changed or found, 1 or a count otherwise. Nodes wrapped in requires(s
 * -> s.method_9259(2)) can only be used by sources that pass that check, and a requirement on a
 * literal also covers every argument beneath it.
 */
package com.evnenix;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * /rbd {save, status, unstuck, testflashback} and the admin {grantauthority,
 * removeauthority, miasma set, restore}.
 */
public class RbdCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("rbd")
                // Manually save a checkpoint now
                .then(class_2170.method_9247("save")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // The checkpoint is taken from whoever ran the command, and this
                            // branch has no requirement. The confirmation is sent only after
                            // saveCheckpoint has returned.
                            EventsHandler.saveCheckpoint(player);
                            player.method_43496(class_2561.method_43470(
                                    "§d[Re:Zero] Manual checkpoint saved!"));
                            return 1;
                        })
                )
                // /rbd status [player] — show authority, miasma level and the
                // age of the last checkpoint.
                .then(class_2170.method_9247("status")
                        .executes(ctx -> status(ctx.getSource(), ctx.getSource().method_9207()))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .requires(s -> s.method_9259(2))
                                .executes(ctx -> status(ctx.getSource(),
                                        class_2186.method_9315(ctx, "player"))))
                )
                // /rbd miasma <player> set <value> — force miasma level.
                .then(class_2170.method_9247("miasma")
                        .requires(s -> s.method_9259(2))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9247("set")
                                        .then(class_2170.method_9244("value",
                                                        IntegerArgumentType.integer(0, MiasmaManager.MAX))
                                                .executes(ctx -> {
                                                    // The value argument has already been bounded by
                                                    // IntegerArgumentType.integer(0, MiasmaManager.MAX),
                                                    // so MiasmaManager.set always receives a value from
                                                    // 0 to MAX inclusive.
                                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                                    int value = IntegerArgumentType.getInteger(ctx, "value");
                                                    MiasmaManager.set(target, value);
                                                    // The second argument is true here, as it is for
                                                    // grant, restore, remove and unstuck of another
                                                    // player. Status, the listing and self-unstuck pass
                                                    // false.
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                                            "§5[Re:Zero] " + target.method_7334().getName()
                                                            + "'s scent set to " + value + "."), true);
                                                    return 1;
                                                })))
                        )
                )
                // /rbd grantauthority <player> (operator only)
                .then(class_2170.method_9247("grantauthority")
                        .requires(s -> s.method_9259(2))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> grantAuthority(ctx.getSource(),
                                        class_2186.method_9315(ctx, "player"))))
                )
                // /rbd restore <player> — list saved checkpoints (operator only)
                .then(class_2170.method_9247("restore")
                        .requires(s -> s.method_9259(2))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> listCheckpoints(ctx.getSource(),
                                        class_2186.method_9315(ctx, "player")))
                                // /rbd restore <player> <slot> (operator only)
                                .then(class_2170.method_9244("slot",
                                                IntegerArgumentType.integer(1, EventsHandler.HISTORY_SIZE))
                                        .executes(ctx -> {
                                            class_3222 target = class_2186.method_9315(ctx, "player");
                                            // The slot argument is 1-based and already bounded to
                                            // 1..EventsHandler.HISTORY_SIZE, so index falls in
                                            // 0..HISTORY_SIZE-1. listCheckpoints numbers entries
                                            // the same way (slot = i + 1), so the #3 shown there
                                            // restores history entry 2.
                                            int n = IntegerArgumentType.getInteger(ctx, "slot");
                                            int index = n - 1; // #1 = newest
                                            // A false result is reported as an empty slot and
                                            // returns 0, and the target is not told anything. Only
                                            // on success are both the source and the target
                                            // messaged.
                                            if (!EventsHandler.restoreFromCheckpoint(target, index)) {
                                                ctx.getSource().method_9213(class_2561.method_43470(
                                                        "§c" + target.method_7334().getName()
                                                        + " has no checkpoint in slot " + n + "."));
                                                return 0;
                                            }
                                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                                    "§5[Re:Zero] Restored "
                                                    + target.method_7334().getName()
                                                    + " to checkpoint #" + n + "."), true);
                                            target.method_43496(class_2561.method_43470(
                                                    "§5[Re:Zero] §oThe witch returns what the timeline took."));
                                            return 1;
                                        })))
                )
                // /rbd unstuck [player] — free a player from a softlock;
                // targeting another player needs operator.
                .then(class_2170.method_9247("unstuck")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // The sender frees themself without any requirement. The player's own
                            // field_13995 is passed through as the second argument, just as the
                            // operator branch below does for its target.
                            EventsHandler.unstuck(player, player.field_13995);
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                    "§5[Re:Zero] §oThe timeline lets go of you."), false);
                            return 1;
                        })
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .requires(s -> s.method_9259(2))
                                .executes(ctx -> {
                                    // This branch sits under requires(method_9259(2)), so only
                                    // sources that pass that check can free another player.
                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                    EventsHandler.unstuck(target, target.field_13995);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "§5[Re:Zero] Freed "
                                            + target.method_7334().getName()
                                            + " from a softlock."), true);
                                    return 1;
                                }))
                )
                // testflashback — start a flashback memory capture now.
                .then(class_2170.method_9247("testflashback")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // The "5 seconds" in the message below is fixed text. It is not read
                            // from RbdConfig, so it will not follow any change to the capture
                            // timing.
                            EventsHandler.startTestFlashback(player);
                            player.method_43496(class_2561.method_43470(
                                    "§5[Re:Zero] §oCapturing memories... you have 5 seconds."));
                            return 1;
                        })
                )

                // /rbd removeauthority [player] (operator only)
                .then(class_2170.method_9247("removeauthority")
                        .requires(s -> s.method_9259(2))
                        .executes(ctx -> removeAuthority(ctx.getSource(), ctx.getSource().method_9207()))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> removeAuthority(ctx.getSource(),
                                        class_2186.method_9315(ctx, "player"))))
                )
        );
    }

    /**
     * Lists a player's saved checkpoints, newest first, each with its slot number
     * and age.
     */
    private static int listCheckpoints(class_2168 source, class_3222 target) {
        // The numbering below, and the restore branch's n - 1, both treat entry 0 as the newest
        // checkpoint.
        List<class_2487> history = EventsHandler.getCheckpointHistory(target);
        // An empty history sends only the error line and returns 0, so neither the header nor the
        // restore hint appears.
        if (history.isEmpty()) {
            source.method_9213(class_2561.method_43470(
                    "§c" + target.method_7334().getName() + " has no saved checkpoints."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470(
                "§5[Re:Zero] Saved checkpoints for §d" + target.method_7334().getName()
                + "§7 (newest first):"), false);
        // slot is copied into a fresh local on each pass because the supplier lambda can only
        // capture effectively final variables, and i keeps changing.
        for (int i = 0; i < history.size(); i++) {
            int slot = i + 1;
            // Each age label is computed from that entry's own tag, not from the player's latest
            // checkpoint.
            String age = EventsHandler.checkpointAgeLabel(history.get(i));
            source.method_9226(() -> class_2561.method_43470(
                    "  §d#" + slot + "§7 — saved at §f" + age), false);
        }
        source.method_9226(() -> class_2561.method_43470(
                "§7Use §f/rbd restore " + target.method_7334().getName()
                + " <#>§7 to restore one."), false);
        // Returns the number of entries listed; for example, three saved checkpoints give 3.
        return history.size();
    }

    /**
     * Reports the state a player cares about: whether they carry the Return,
     * their miasma level, and how old their last checkpoint is.
     */
    private static int status(class_2168 source, class_3222 target) {
        // Reached without a requirement when checking oneself. Naming another player needs the
        // method_9259(2) check on the status branch's player argument.
        String name = target.method_7334().getName();
        // Status reads isHolder, whereas grantAuthority and removeAuthority test isHolderFlag.
        // These are separate EventsHandler calls.
        boolean holder = EventsHandler.isHolder(target);
        int miasma = MiasmaManager.get(target);
        String stage = MiasmaManager.stageName(MiasmaManager.stage(target));
        long ageMs = EventsHandler.checkpointAgeMillis(target);
        // A negative age prints "none". Otherwise integer division truncates: 125000 ms gives
        // 125000/60000 = 2 and (125000/1000)%60 = 5, so "2m 5s ago", and 59999 ms gives "0m 59s
        // ago".
        String age = ageMs < 0 ? "none" : (ageMs / 60000) + "m " + ((ageMs / 1000) % 60) + "s ago";
        source.method_9226(() -> class_2561.method_43470(
                "§5[Re:Zero] §d" + name + "§7 — authority: "
                        + (holder ? "§dyes" : "§7no")
                        + "§7, scent: §d" + miasma + "§7 (" + stage + ")"
                        + ", checkpoint: §d" + age), false);
        // Returns 1 whenever the report is sent, even when the player has no checkpoint.
        return 1;
    }

    /**
     * Grants Return by Death to a target player, then notifies the operator and
     * the player.
     */
    private static int grantAuthority(class_2168 source, class_3222 target) {
        // Reject a repeat grant: inform the operator and leave state unchanged.
        if (EventsHandler.isHolderFlag(target)) {
            // A repeat grant returns 0 and leaves both the flag and the target untouched.
            source.method_9213(class_2561.method_43470(
                    "§c" + target.method_7334().getName() + " already carries Return by Death."));
            return 0;
        }
        // Set the holder flag directly.
        EventsHandler.setHolder(target, true);
        // Grant writes the flag through setHolder(target, true), whereas revoke goes through
        // EventsHandler.removeAuthority. The two paths are not mirror-image calls.
        source.method_9226(() -> class_2561.method_43470(
                "§5[Re:Zero] Return by Death granted to "
                        + target.method_7334().getName() + "."), true);
        // The target is told only after the source's confirmation, and only on an actual change.
        target.method_43496(class_2561.method_43470(
                "§5[Re:Zero] §oThe witch's love has found you."));
        return 1;
    }

    /**
     * Revokes Return by Death from a target player, then notifies the operator
     * and the player. If the player does not carry it, the command reports a
     * failure instead.
     */
    private static int removeAuthority(class_2168 source, class_3222 target) {
        // The removeauthority literal carries the method_9259(2) requirement itself. Both the bare
        // form, which targets the sender, and the player form need it.
        if (!EventsHandler.isHolderFlag(target)) {
            source.method_9213(class_2561.method_43470(
                    "§c" + target.method_7334().getName() + " does not carry Return by Death."));
            return 0;
        }
        // Reached only when isHolderFlag was true, so the success message always reflects a real
        // revocation.
        EventsHandler.removeAuthority(target);
        source.method_9226(() -> class_2561.method_43470(
                "§5[Re:Zero] Return by Death revoked from "
                        + target.method_7334().getName() + "."), true);
        target.method_43496(class_2561.method_43470(
                "§5[Re:Zero] §oThe witch's authority has left you."));
        return 1;
    }
}
