// Stand-in for Minecraft's PlayerScreenHandler (screen/PlayerScreenHandler): the player's own inventory screen,
// with a slot for each of the inventory's stacks.
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) method_7621(new class_1735(inventory, i, 0, 0));
    }
}
