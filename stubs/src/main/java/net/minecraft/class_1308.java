// Stand-in for Minecraft's MobEntity (entity/mob/MobEntity): goals, navigation, line of sight and a target.
package net.minecraft;

public abstract class class_1308 extends class_1309 implements class_8152 {
    protected final class_1355 field_6201 = new class_1355(); // goalSelector
    private final class_1408 navigation = new class_1408(this);
    private final class_1413 visibilityCache = new class_1413(this);
    private class_1309 target;
    private boolean aiDisabled;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public class_1408 method_5942() { return navigation; } // getNavigation

    public class_1413 method_5985() { return visibilityCache; } // getVisibilityCache

    public class_1309 method_5968() { return target; } // getTarget

    public void method_5980(class_1309 target) { this.target = target; } // setTarget

    public boolean method_5987() { return aiDisabled; } // isAiDisabled

    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; } // setAiDisabled

    /** Called by the game when it spawns the mob, with why it was spawned; gives back the group data. */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData, class_2487 entityNbt) { // initialize
        return entityData;
    }

    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (method_37908().field_9236 || aiDisabled || !method_5805()) return;
        if (target != null && !target.method_5805()) target = null;
        field_6201.tick();
        navigation.tick();
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("NoAI", aiDisabled);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        aiDisabled = nbt.method_10577("NoAI");
    }
}
