// Stand-in for Minecraft's EnderDragonPart (entity/boss/dragon/EnderDragonPart): one hit box of the dragon,
// never saved on its own.
package net.minecraft;

public class class_1508 extends class_1297 {
    public class_1508(class_1299<? extends class_1508> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693() { }

    @Override
    protected void method_5749(class_2487 nbt) { }

    @Override
    protected void method_5652(class_2487 nbt) { }

    @Override
    public boolean method_31746() { return false; } // shouldSave
}
