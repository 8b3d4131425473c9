// Stand-in for Minecraft's PlayerEntity (entity/player/PlayerEntity): profile, inventory and its screen,
// abilities and game mode, dropping items, sleeping; saved with "Inventory", "SelectedItemSlot", "abilities".
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile gameProfile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    protected class_1934 gameMode = class_1934.field_9215;
    private int sleepTimer;
    public final class_1723 field_7498; // playerScreenHandler
    public class_1703 field_7512; // currentScreenHandler

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world);
        this.gameProfile = profile;
        method_5826(profile.getId());
        field_7498 = new class_1723(inventory);
        field_7512 = field_7498;
    }

    public GameProfile method_7334() { return gameProfile; } // getGameProfile

    public class_1661 method_31548() { return inventory; } // getInventory

    public class_1656 method_31549() { return abilities; } // getAbilities

    public boolean method_7337() { return gameMode == class_1934.field_9220; } // isCreative

    @Override
    public boolean method_7325() { return gameMode == class_1934.field_9219; } // isSpectator

    public void method_7355() { } // sendAbilitiesUpdate (the server player's client is not rebuilt; the abilities are kept)

    @Override
    protected float getEyeHeight() { return 1.62F; }

    @Override
    protected boolean isInvulnerableTo(class_1282 source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.method_49708(class_8111.OUT_OF_WORLD);
    }

    @Override
    public class_1799 method_5998(class_1268 hand) { // getStackInHand
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.offHand.get(0);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) { // setStackInHand
        if (hand == class_1268.field_5808) {
            if (inventory.field_7545 >= 0 && inventory.field_7545 < 9) inventory.main.set(inventory.field_7545, stack);
        } else {
            inventory.offHand.set(0, stack);
        }
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { // playSound
        method_37908().method_43128(this, method_23317(), method_23318(), method_23321(), sound, category, volume, pitch);
    }

    /** Spawns the stack as an item entity at the player's eyes (thrown ahead, or scattered) and returns it. */
    public class_1542 method_7329(class_1799 stack, boolean dropAround, boolean retainOwnership) { // dropItem
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_33571().field_1351 - 0.3, method_23321(), stack);
        item.method_6982(40);
        class_5819 r = method_6051();
        if (dropAround) {
            float f = r.method_43057() * 0.5F, g = r.method_43057() * (float) Math.PI * 2;
            item.method_18799(new class_243(-Math.sin(g) * f, 0.2, Math.cos(g) * f));
        } else {
            item.method_18799(method_5828(1.0F).method_1021(0.3).method_1031(0, 0.1, 0));
        }
        if (!method_37908().field_9236) method_37908().method_8649(item);
        return item;
    }

    /** Drops the selected hotbar stack (or one item of it), as the drop key does. */
    public boolean dropSelectedItem(boolean entireStack) {
        class_1799 held = inventory.method_7391();
        if (held.method_7960()) return false;
        class_1799 out = held.method_7972();
        out.method_7939(entireStack ? held.method_7947() : 1);
        held.method_7934(out.method_7947());
        if (held.method_7960()) inventory.main.set(inventory.field_7545, class_1799.field_8037);
        return method_7329(out, false, true) != null;
    }

    public void method_7346() { // closeHandledScreen
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    @Override
    protected void dropInventory() { inventory.method_7388(); }

    // Sleeping: the timer counts up while asleep (to 100), and is reset on waking.

    public int method_7297() { return sleepTimer; } // getSleepTimer

    @Override
    public void wakeUp() {
        super.wakeUp();
        sleepTimer = 0;
    }

    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (method_6113() && sleepTimer < 100) sleepTimer++;
    }

    // NBT

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10566("Inventory", inventory.method_7384(new class_2499()));
        nbt.method_10569("SelectedItemSlot", inventory.field_7545);
        nbt.method_10569("SleepTimer", sleepTimer);
        abilities.writeNbt(nbt);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        inventory.method_7397(nbt.method_10554("Inventory", 10));
        inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
        sleepTimer = nbt.method_10550("SleepTimer");
        abilities.readNbt(nbt);
    }
}
