// Stand-in for Minecraft's LightningEntity (entity/LightningEntity): a bolt that lasts a few ticks, maybe
// called down by a player's channeling trident.
package net.minecraft;

public class class_1538 extends class_1297 {
    private class_3222 channeler;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
    }

    public class_3222 method_35052() { return channeler; } // getChanneler

    public void method_6961(class_3222 channeler) { this.channeler = channeler; } // setChanneler

    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (field_6012 > 2 && !method_37908().field_9236) method_31472();
    }

    @Override
    protected void method_5693() { }

    @Override
    protected void method_5749(class_2487 nbt) { }

    @Override
    protected void method_5652(class_2487 nbt) { }
}
