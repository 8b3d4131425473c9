// Stand-in for Minecraft's KeyboardInput (client/input/KeyboardInput): input read from the movement keys held down.
package net.minecraft;

public class class_743 extends class_744 {
    /** The movement keys held down now (the host presses and releases them). */
    public boolean forwardKey, backKey, leftKey, rightKey, jumpKey, sneakKey;

    /** tick: reads the held keys; movement is +1/-1/0 per axis, scaled by slowDownFactor when slowed. */
    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        field_3910 = forwardKey;
        field_3909 = backKey;
        field_3908 = leftKey;
        field_3906 = rightKey;
        field_3904 = jumpKey;
        field_3903 = sneakKey;
        field_3905 = (field_3910 ? 1 : 0) - (field_3909 ? 1 : 0);
        field_3907 = (field_3908 ? 1 : 0) - (field_3906 ? 1 : 0);
        if (slowDown) {
            field_3905 *= slowDownFactor;
            field_3907 *= slowDownFactor;
        }
    }
}
