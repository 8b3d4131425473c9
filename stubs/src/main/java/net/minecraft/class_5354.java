// Stand-in for Minecraft's Angerable (entity/mob/Angerable): a mob that turns on who attacks it.
package net.minecraft;

public interface class_5354 extends class_8152 {
    void method_5980(class_1309 target); // setTarget

    void method_6015(class_1309 attacker); // setAttacker

    class_1309 method_6065(); // getAttacker

    void method_29505(class_1657 player); // setAttacking
}
