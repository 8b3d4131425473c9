package com.evnenix.client;

import com.evnenix.UnseenHandEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_583;
import net.minecraft.class_630;

/**
 * The Unseen Hand: an arm made of a nested chain of tapering segments that appears segment by
 * segment as the entity's arm grows, ending in a palm with four fingers and a thumb. Each finger
 * is a three-joint chain that curls with the entity's grip.
 */
@Environment(EnvType.CLIENT)
public class UnseenHandModel extends class_583<UnseenHandEntity> {
    public static final class_5601 LAYER =
        new class_5601(class_2960.method_12829("rbd:unseen_hand"), "main");

    /**
     * 20 segments * 8 units = 160 units, or 10 blocks at 16 units per block. Longer arms show
     * every segment at full length.
     */
    private static final int SEGMENTS = 20;
    /** Length of one arm segment, in model units. */
    private static final float SEG_LEN = 8f;
    private static final float ARM_THICK_NEAR = 9f;   // at the palm
    private static final float ARM_THICK_FAR = 3.5f;  // at the far end
    private static final int FINGERS = 5;
    private static final float PALM_PITCH = 1.2217f; // about 70 degrees
    /** Full-grip bend in degrees for the four fingers and for the thumb. */
    private static final float BEND_FINGER = 30f;
    private static final float BEND_THUMB = 22f;
    /** Rest pitch in degrees: f0..f3, then the thumb; knuckle, middle, tip. */
    private static final float[][] REST = {
        { 0f, -30f, -32.5f }, { 0f, -5f, -52.5f },
        { 0f, -7.5f, -40f }, { 0f, -7.5f, -35f }, { -7.5f, -27.5f, -40f }
    };
    /** Length of each finger joint, knuckle to tip. */
    private static final float[] JOINT_LEN = {9f, 7f, 6f};
    /** How far each later joint starts back inside the previous one. */
    private static final float JOINT_OVERLAP = 2.2f;

    private final class_630 root;
    private final class_630[] seg = new class_630[SEGMENTS];
    private final class_630 palm;
    private final class_630[][] joint = new class_630[FINGERS][3];

    public UnseenHandModel(class_630 root) {
        this.root = root;
        // These names must match createBodyLayer: arm, then seg0..seg19 each nested in the
        // previous one, palm, and f0..f3 and thumb with _a, _b and _c joints.
        class_630 parent = root.method_32086("arm");
        for (int i = 0; i < SEGMENTS; i++) {
            seg[i] = parent.method_32086("seg" + i);
            parent = seg[i];
        }
        palm = root.method_32086("palm");
        for (int f = 0; f < FINGERS; f++) {
            // The last finger index is the thumb, matching the last row of REST.
            String finger = f == FINGERS - 1 ? "thumb" : "f" + f;
            class_630 j = palm.method_32086(finger);
            joint[f][0] = j.method_32086(finger + "_a");
            joint[f][1] = joint[f][0].method_32086(finger + "_b");
            joint[f][2] = joint[f][1].method_32086(finger + "_c");
        }
    }

    public static class_5607 createBodyLayer() {
        class_5609 meshdefinition = new class_5609();
        class_5610 partdefinition = meshdefinition.method_32111();

        // arm: a nested chain of plain cuboid segments, each pivoting at the previous's END.
        class_5610 arm = partdefinition.method_32117("arm",
            class_5606.method_32108(), class_5603.field_27701);
        class_5610 parent = arm;
        for (int i = 0; i < SEGMENTS; i++) {
            // the arm tapers from ARM_THICK_NEAR at the palm to ARM_THICK_FAR at the far end
            float w = class_3532.method_16439(i / (float) SEGMENTS, ARM_THICK_NEAR, ARM_THICK_FAR);
            // Width is 9 for seg0 and about 3.8 for seg19; the lerp never reaches t = 1. Segment 0
            // pivots at the arm origin and each later one at the far end of its parent, so the
            // chain runs along -z.
            parent = parent.method_32117("seg" + i,
                class_5606.method_32108().method_32101(0, 0)
                    .method_32097(-w / 2f, -w / 2f, -SEG_LEN, w, w, SEG_LEN),
                class_5603.method_32090(0, 0, i == 0 ? 0.0f : -SEG_LEN));
        }

        // palm: a block with four fingers and a thumb.
        class_5610 palm = partdefinition.method_32117("palm",
            class_5606.method_32108().method_32101(0, 0)
                .method_32098(-10, -3, -2, 20, 6, 14, new class_5605(0f)),
            class_5603.method_32091(0, 0, 0, PALM_PITCH, 0, 0));

        // These rest angles must match REST. Joint widths are the knuckle width times 1, 0.78 and
        // 0.56, e.g. 4.2, 3.276 and 2.352.
        finger(palm, "f0", 7.5f, 0, 8, 0, 4.2f, 3.276f, 2.352f, 0, -30f, -32.5f);
        finger(palm, "f1", 2.6f, 0, 8, 0, 4.6f, 3.588f, 2.576f, 0, -5f, -52.5f);
        finger(palm, "f2", -2.6f, 0, 8, 0, 4.3f, 3.354f, 2.408f, 0, -7.5f, -40f);
        finger(palm, "f3", -7.5f, 0, 8, 0, 3.4f, 2.652f, 1.904f, 0, -7.5f, -35f);
        finger(palm, "thumb", 9.5f, 0, 2, 38, 4.6f, 3.588f, 2.576f,
            -7.5f, -27.5f, -40f);

        // Every box samples from UV 0,0 on a 64x64 texture.
        return class_5607.method_32110(meshdefinition, 64, 64);
    }

    private static void finger(class_5610 palm, String frame, float x, float y, float z, float yaw,
                               float a, float b, float c, float ra, float rb, float rc) {
        float[] w = { a, b, c }, rest = { ra, rb, rc };
        // the finger root sits on the palm, turned by yaw; its three joints chain along +z
        class_5610 parent = palm.method_32117(frame, class_5606.method_32108(),
            class_5603.method_32091(x, y, z, 0, yaw * 0.017453292f, 0));
        // every joint after the first starts JOINT_OVERLAP back inside the previous one
        String[] tag = { "_a", "_b", "_c" };
        for (int i = 0; i < 3; i++) {
            // Joints b and c start 2.2 units back and are 2.2 longer, so the tip still ends
            // JOINT_LEN past the pivot and no gap opens on a bend. The middle joint spans z
            // -2.2..7.
            float q = i == 0 ? 0 : JOINT_OVERLAP;
            parent = parent.method_32117(frame + tag[i],
                class_5606.method_32108().method_32101(0, 0)
                    .method_32098(-w[i] / 2f, -w[i] / 2f, -q,
                        w[i], w[i], JOINT_LEN[i] + q, new class_5605(0f)),
                class_5603.method_32091(0, 0, i == 0 ? 0f : JOINT_LEN[i - 1], rest[i] * 0.017453292f,
                    0, 0));
        }
    }

    /** Poses the arm, fingers and palm for this frame from the entity's arm length and grip. */
    public void setup(UnseenHandEntity entity, float partialTick) {
        float grip = entity.grip(partialTick);
        // Example: 2.3 blocks is 36.8 units, giving seg0..3 full, seg4 scaled to 0.6 along z, and
        // seg5 onward hidden.
        float units = (float) entity.armLength(partialTick) * 16f; // blocks to model units
        int whole = class_3532.method_15340(
            class_3532.method_15375(units / SEG_LEN), 0, SEGMENTS);
        float remainder = class_3532.method_15363(units / SEG_LEN - whole, 0f, 1f);
        for (int i = 0; i < SEGMENTS; i++) {
            seg[i].field_3665 = i <= whole;       // full segments plus the growing one show
            // The 0.001 floor keeps a just-started segment from collapsing to zero scale.
            seg[i].field_37940 = i == whole ? Math.max(0.001f, remainder) : 1f;
            if (i > 0) seg[i].field_3655 = (i - 1 == whole) ? -SEG_LEN * remainder : -SEG_LEN;
        }
        for (int f = 0; f < FINGERS; f++) {
            boolean thumb = f == FINGERS - 1;
            for (int j = 0; j < 3; j++) {
                // outer joints curl further
                float bend = grip * (thumb ? BEND_THUMB : BEND_FINGER) * (0.55f + 0.45f * j);
                // Set absolutely every frame from REST, so the angles built into the layer matter
                // only before the first setup.
                joint[f][j].field_3654 = REST[f][j] * 0.017453292f - bend * 0.017453292f;
            }
        }
        // Idle drift: a slow living sway, damped toward the close.
        float t = entity.field_6012 + partialTick;
        // Roll sways about ±3.4 degrees with a period near 52 ticks, and pitch with a period near
        // 70 ticks. Both are cut to 30% at full grip.
        palm.field_3674 = class_3532.method_15374(t * 0.12f) * 0.06f * (1f - grip * 0.7f);
        palm.field_3654 = PALM_PITCH + class_3532.method_15374(t * 0.09f) * 0.04f * (1f - grip * 0.7f);
    }

    /**
     * Left empty because posing needs the partial tick; setup does it, and the renderer calls
     * setup right before drawing.
     */
    @Override
    public void method_2819(UnseenHandEntity e, float limb, float swing, float age, float yaw, float pitch) {}

    public void method_2828(class_4587 pose, class_4588 buffer, int light, int overlay, float r, float g, float b, float a) {
        root.method_22699(pose, buffer, light, overlay, r, g, b, a);
    }
}
