// Stand-in for Minecraft's PlayerAbilities (entity/player/PlayerAbilities): what the game mode lets a player do,
// saved as the "abilities" compound.
package net.minecraft;

public class class_1656 {
    public boolean invulnerable;
    public boolean field_7479; // flying
    public boolean field_7478; // allowFlying
    public boolean field_7477; // creativeMode

    public void writeNbt(class_2487 nbt) {
        class_2487 tag = new class_2487();
        tag.method_10556("invulnerable", invulnerable);
        tag.method_10556("flying", field_7479);
        tag.method_10556("mayfly", field_7478);
        tag.method_10556("instabuild", field_7477);
        nbt.method_10566("abilities", tag);
    }

    public void readNbt(class_2487 nbt) {
        if (!nbt.method_10573("abilities", 10)) return;
        class_2487 tag = nbt.method_10562("abilities");
        invulnerable = tag.method_10577("invulnerable");
        field_7479 = tag.method_10577("flying");
        field_7478 = tag.method_10577("mayfly");
        field_7477 = tag.method_10577("instabuild");
    }
}
