package com.evnenix.client;

import com.evnenix.UnseenHandEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Aims the {@link UnseenHandModel} from the entity toward its anchor every render frame. It
 * casts no shadow and is drawn only for its target player.
 */
@Environment(EnvType.CLIENT)
public class UnseenHandRenderer extends class_897<UnseenHandEntity> {
    private static final class_2960 TEX = class_2960.method_12829("rbd:textures/entity/unseen_hand.png");
    private final UnseenHandModel model;

    public UnseenHandRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.model = new UnseenHandModel(ctx.method_32167(UnseenHandModel.LAYER));
        // no shadow
        this.field_4673 = 0.0F;
    }

    @Override
    public class_2960 method_3931(UnseenHandEntity entity) { return TEX; }

    @Override
    public void method_3936(UnseenHandEntity entity, float yaw, float partialTick, class_4587 pose, class_4597 buffer, int light) {
        // Only the target player sees the hand.
        if (entity.getTarget() != class_310.method_1551().field_1724) return;
        // The direction from the entity to its anchor; the pose's origin is the entity.
        class_243 anchor = entity.anchor().method_1023(entity.method_23317(), entity.method_23318(), entity.method_23321());
        // An anchor on the entity gives no direction to normalize, so nothing is drawn.
        if (anchor.method_1027() < 1.0E-6) return;
        anchor = anchor.method_1029();
        // Example: an anchor toward -z gives yaw 0, and one toward -x gives 90.
        float yawDeg = (float) Math.toDegrees(Math.atan2(-anchor.field_1352, -anchor.field_1350));
        // asin of the unit vector's y keeps pitch within -90..90.
        float pitchDeg = (float) Math.toDegrees(Math.asin(anchor.field_1351));

        pose.method_22903();
        pose.method_22907(class_7833.field_40716.rotationDegrees(yawDeg));   // aim Y (yaw)
        pose.method_22907(class_7833.field_40714.rotationDegrees(pitchDeg)); // then pitch, in the aimed frame
        // flip into model space: -1 on X and Y, a 180° roll about Z
        pose.method_22905(-1f, -1f, 1f);
        model.setup(entity, partialTick);  // pose the model for this frame
        model.method_2828(pose,
            buffer.getBuffer(class_1921.method_23578(TEX)),
            // full brightness, no hurt overlay
            15728880,
            class_4608.field_21444, 1f, 1f, 1f, 1f);
        pose.method_22909();
        // Popped first, so the base renderer works in the entity's unrotated frame.
        super.method_3936(entity, yaw, partialTick, pose, buffer, light);
    }
}
