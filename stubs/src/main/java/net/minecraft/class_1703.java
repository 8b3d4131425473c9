// Stand-in for Minecraft's ScreenHandler (screen/ScreenHandler): the slots of an open screen, the stack on the
// cursor, and the copies last sent to the client (sendContentUpdates / syncState bring them up to date).
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.of(); // slots
    public final class_2371<class_1799> trackedStacks = class_2371.of();
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1735 method_7621(class_1735 slot) { // addSlot
        field_7761.add(slot);
        trackedStacks.add(class_1799.field_8037);
        return slot;
    }

    public class_1799 method_34255() { return cursorStack; } // getCursorStack

    public void method_34254(class_1799 stack) { cursorStack = stack; } // setCursorStack

    public void method_7623() { // sendContentUpdates
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 now = field_7761.get(i).method_7677();
            if (!class_1799.method_7973(trackedStacks.get(i), now)) trackedStacks.set(i, now.method_7972());
        }
    }

    public void method_34252() { // syncState
        for (int i = 0; i < field_7761.size(); i++) trackedStacks.set(i, field_7761.get(i).method_7677().method_7972());
    }

    /** The screen closes: the stack on the cursor goes back to the player (dropped if it doesn't fit). */
    public void method_7595(class_1657 player) { // onClosed
        if (cursorStack.method_7960()) return;
        if (!player.method_31548().method_7394(cursorStack) || !cursorStack.method_7960()) player.method_7329(cursorStack, false, false);
        cursorStack = class_1799.field_8037;
    }
}
