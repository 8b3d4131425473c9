// Stand-in for Minecraft's Camera (client/render/Camera): where the view is and which way it looks.
package net.minecraft;

public class class_4184 {
    private class_243 pos;
    private float yaw;
    private float pitch;

    /** update: follows the entity's eyes and its rotation, interpolated by tickDelta. */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        method_19325(class_3532.method_16439(tickDelta, focusedEntity.field_5982, focusedEntity.method_36454()),
                class_3532.method_16439(tickDelta, focusedEntity.field_6004, focusedEntity.method_36455()));
        pos = focusedEntity.method_33571();
    }

    protected void method_19325(float yaw, float pitch) { // setRotation
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public class_243 getPos() { return pos; }
}
