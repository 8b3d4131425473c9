/*
 * Defines the item a server player uses to gain Return by Death. On use it first turns away anyone
 * other than the owner recorded on the stack. It then asks EventsHandler.tryAcceptBox whether the
 * player may accept, and reports each refusal in chat. On a grant it consumes one item outside
 * creative mode, saves a checkpoint and plays a sound. Its tooltip shows the stored owner name.
 */
package com.evnenix.item;

import com.evnenix.EventsHandler;
import com.evnenix.RbdMain;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public class SatellasLoveItem extends class_1792 {

    public SatellasLoveItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // All logic runs only on the server for a server player. On the client, or for any other
        // player type, the method falls through to the final success result with the stack
        // unchanged.
        if (!level.field_9236 && player instanceof class_3222 sp) {
            // Owner-lock: a box bound to one player cannot be used by anyone else.
            class_2487 tag = stack.method_7969();
            // A stack with no tag, or with a tag lacking RBD_OwnerId, passes this check, so an
            // unbound stack can be used by anyone. Use is blocked only when a stored UUID differs
            // from the player's.
            if (tag != null && tag.method_25928("RBD_OwnerId") && !tag.method_25926("RBD_OwnerId").equals(sp.method_5667())) {
                sp.method_43496(class_2561.method_43470("§5[Re:Zero] §oThis love is not meant for you."));
                return class_1271.method_22431(stack);
            }

            // Acceptance rules are decided by EventsHandler.
            EventsHandler.BoxResult result = EventsHandler.tryAcceptBox(sp);
            // Each refusal result sends its own chat message and returns a fail result without
            // consuming the stack. Only GRANTED changes the stack or the player's state.
            switch (result) {
                case ALL_HOLDER_GREEDY -> {
                    sp.method_43496(class_2561.method_43470("§5[Re:Zero] §oYou truly are a greedy one, despite all the love she gives you... you crave for more..."));
                    return class_1271.method_22431(stack);
                }
                case SINGLE_TAKEN -> {
                    sp.method_43496(class_2561.method_43470("§5[Re:Zero] §oSeems the love of the witch of envy was destined to someone else."));
                    return class_1271.method_22431(stack);
                }
                case ALREADY_HOLDER -> {
                    sp.method_43496(class_2561.method_43470("§5[Re:Zero] Satella's love already dwells within you."));
                    return class_1271.method_22431(stack);
                }
                case GRANTED -> {
                    // Shrinks the stack by one only outside creative mode, so a creative player
                    // keeps the item after being granted.
                    if (!sp.method_31549().field_7477) stack.method_7934(1);
                    // Save a fresh checkpoint right away, without resetting.
                    EventsHandler.saveCheckpointNoReset(sp);
                    sp.method_43496(class_2561.method_43470("§5[Re:Zero] Satella's love embraces you. §dReturn by Death §5is now yours."));
                    // Passing null as the player makes the sound play for everyone nearby, the
                    // user included. It plays at the player's block position with volume 0.8 and
                    // pitch 1.0.
                    level.method_8396(null, sp.method_24515(), RbdMain.AISHITERU, class_3419.field_15248, 0.8F, 1.0F);
                    return class_1271.method_22427(stack);
                }
                // Any other BoxResult value leaves the switch and reaches the shared success
                // return below, with no message and no item consumed.
                default -> { }
            }
        }
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 level, List<class_2561> tooltip, class_1836 flag) {
        class_2487 tag = stack.method_7969();
        // The owner line reads RBD_OwnerName, a different key from the RBD_OwnerId used by the
        // lock. It appears only when that key is present, while the two fixed lines below are
        // added for every stack.
        if (tag != null && tag.method_10545("RBD_OwnerName")) {
            tooltip.add(class_2561.method_43470("§7Belongs to " + tag.method_10558("RBD_OwnerName")));
        }
        tooltip.add(class_2561.method_43470("§7Use to accept §dReturn by Death§7."));
        tooltip.add(class_2561.method_43470("§8\"If you truly love me... then love everything about me.\""));
    }
}
