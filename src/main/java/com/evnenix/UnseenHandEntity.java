package com.evnenix;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * The Unseen Hand: an undamageable entity that reaches from an anchor point
 * toward a grip point in front of the target player, optionally closes into
 * a fist at the crush tick, then retreats and despawns after its duration.
 */
public class UnseenHandEntity extends class_1297 {

    /**
     * Target, timing and anchor all live in tracked data, not in plain fields, so getTarget, grip,
     * extension and anchor() read the same values on every copy. Defaults are set in method_5693.
     */
    private static final class_2940<Integer>  DATA_TARGET   = class_2945.method_12791(UnseenHandEntity.class, class_2943.field_13327);
    private static final class_2940<Integer>  DATA_DURATION = class_2945.method_12791(UnseenHandEntity.class, class_2943.field_13327);
    private static final class_2940<Integer>  DATA_CRUSH    = class_2945.method_12791(UnseenHandEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean>  DATA_CLOSES   = class_2945.method_12791(UnseenHandEntity.class, class_2943.field_13323);
    private static final class_2940<Float>    DATA_ANCHOR_X = class_2945.method_12791(UnseenHandEntity.class, class_2943.field_13320);
    private static final class_2940<Float>    DATA_ANCHOR_Y = class_2945.method_12791(UnseenHandEntity.class, class_2943.field_13320);
    private static final class_2940<Float>    DATA_ANCHOR_Z = class_2945.method_12791(UnseenHandEntity.class, class_2943.field_13320);


    /** Violet rim color. */
    public static final int RIM_COLOR = 0x9A3CFF;

    @Override
    public int method_22861() {
        return RIM_COLOR;
    }

    /**
     * Both are in blocks. ANCHOR_REACH runs forward from the grip point, and GRIP_DISTANCE runs
     * from the target's eyes.
     */
    public static final double ANCHOR_REACH = 4.0;
    public static final double GRIP_DISTANCE = 2.4;

    /**
     * The zero vector means "not resolved yet"; see anchor().
     */
    private class_243 anchor = class_243.field_1353;

    public UnseenHandEntity(class_1299<? extends UnseenHandEntity> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true); // no gravity
    }

    /** Summons a hand over [target] for [duration] ticks; crushes at [crush]. */
    public static UnseenHandEntity summon(class_3222 target, int duration, int crush, boolean closes) {
        UnseenHandEntity hand = new UnseenHandEntity(RbdMain.UNSEEN_HAND, target.method_37908());
        hand.field_6011.method_12778(DATA_TARGET, target.method_5628());
        hand.field_6011.method_12778(DATA_DURATION, duration);
        hand.field_6011.method_12778(DATA_CRUSH, crush);
        hand.field_6011.method_12778(DATA_CLOSES, closes);
        // Anchor: from the grip point, ahead along the yaw, to the side and raised.
        float yaw = target.method_36454() * ((float) Math.PI / 180F);
        class_243 forward = new class_243(-class_3532.method_15374(yaw), 0.0, class_3532.method_15362(yaw));
        class_243 right = new class_243(class_3532.method_15362(yaw), 0.0, class_3532.method_15374(yaw));
        hand.anchor = gripPoint(target).method_1019(forward.method_1021(ANCHOR_REACH))
                .method_1019(right.method_1021(1.6)).method_1031(0.0, 1.12, 0.0);
        hand.field_6011.method_12778(DATA_ANCHOR_X, (float) hand.anchor.field_1352);
        hand.field_6011.method_12778(DATA_ANCHOR_Y, (float) hand.anchor.field_1351);
        hand.field_6011.method_12778(DATA_ANCHOR_Z, (float) hand.anchor.field_1350);
        // The hand starts at the anchor, which matches extension 0 on its first tick.
        hand.method_5814(hand.anchor.field_1352, hand.anchor.field_1351, hand.anchor.field_1350);
        target.method_37908().method_8649(hand);
        return hand;
    }

    public int getDuration() {
        // This is never below 1, even if a zero or negative duration was passed.
        return Math.max(1, field_6011.method_12789(DATA_DURATION));
    }

    public int getCrushTick() {
        return field_6011.method_12789(DATA_CRUSH);
    }

    public class_1297 getTarget() {
        return method_37908().method_8469(field_6011.method_12789(DATA_TARGET));
    }

    /** Grip close amount: 0 open, 1 fist. */
    public float grip(float partialTicks) {
        // Example with crush 60: the fist starts closing at tick 38, is half closed at 49, and is
        // fully closed from 60 on.
        if (!field_6011.method_12789(DATA_CLOSES)) return 0.0F;
        float age = field_6012 + partialTicks;
        // Closes over the 22 ticks leading up to the crush tick, then stays a fist.
        return class_3532.method_15363((age - getCrushTick() + 22.0F) / 22.0F, 0.0F, 1.0F);
    }

    /** 0 at the anchor, 1 fully extended to the grip point. */
    public float extension(float partialTicks) {
        float age = field_6012 + partialTicks;
        // Eases in until 8 ticks before the crush, retreats over the last 24 ticks.
        float walkIn = class_3532.method_15363(age / Math.max(1.0F, getCrushTick() - 8.0F), 0.0F, 1.0F);
        // Smoothstep 3t² − 2t³: it keeps 0, 0.5 and 1 fixed but eases both ends.
        walkIn = walkIn * walkIn * (3.0F - 2.0F * walkIn);
        // With duration 100, the retreat runs from tick 76 (0) through 88 (0.5) to 100 (1). A
        // duration under 24 starts already part-way retreated.
        float retreat = class_3532.method_15363((age - (getDuration() - 24.0F)) / 24.0F, 0.0F, 1.0F);
        return walkIn * (1.0F - retreat);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1297 target = getTarget();
        // The check uses "greater than", so the hand lives through tick getDuration() itself.
        // Client copies only stop updating here.
        if (target == null || field_6012 > getDuration()) {
            // Target gone or duration over: despawn on the server.
            if (!method_37908().field_9236) this.method_31472();
            return;
        }
        class_243 grip = gripPoint(target);
        // The grip point is recomputed every tick, so the hand follows the target's live position
        // and look direction.
        class_243 pos = anchor().method_35590(grip, extension(0.0F));
        this.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    /** Distance from the anchor to the current position. */
    public double armLength(float partialTicks) {
        return anchor().method_1022(this.method_19538());
    }

    public class_243 anchor() {
        // An anchor lying exactly at the world origin reads as unresolved, both as a field and as
        // tracked data.
        if (anchor.equals(class_243.field_1353)) {
            anchor = new class_243(
                    field_6011.method_12789(DATA_ANCHOR_X),
                    field_6011.method_12789(DATA_ANCHOR_Y),
                    field_6011.method_12789(DATA_ANCHOR_Z));
            // No synced anchor: fall back to the current position.
            if (anchor.equals(class_243.field_1353)) anchor = this.method_19538();
        }
        return anchor;
    }

    private static class_243 gripPoint(class_1297 target) {
        // In front of the eyes along the look direction, slightly lowered.
        return target.method_33571().method_1019(target.method_5828(1.0F).method_1021(GRIP_DISTANCE))
                .method_1031(0.0, -0.18, 0.0);
    }

    @Override
    public class_238 method_5830() {
        // The box is widened by 12 on every side of the entity's own box.
        return super.method_5830().method_1014(12.0);
    }

    @Override
    protected void method_5693() {
        // Target -1 is the default. A hand never given a target finds none and removes itself on
        // its first server tick.
        field_6011.method_12784(DATA_TARGET, -1);
        field_6011.method_12784(DATA_DURATION, 100);
        field_6011.method_12784(DATA_CRUSH, 60);
        field_6011.method_12784(DATA_CLOSES, true);
        field_6011.method_12784(DATA_ANCHOR_X, 0.0F);
        field_6011.method_12784(DATA_ANCHOR_Y, 0.0F);
        field_6011.method_12784(DATA_ANCHOR_Z, 0.0F);
    }

    /**
     * No custom data is read or written. A hand restored from a save gets the tracked defaults,
     * including target -1.
     */
    @Override
    protected void method_5749(class_2487 tag) {
    }

    @Override
    protected void method_5652(class_2487 tag) {
    }

    @Override
    public class_2596<class_2602> method_18002() {
        return new class_2604(this);
    }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
    public boolean method_5851() {
        return true;
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_5732() {
        return false;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Cannot be damaged.
        return false;
    }

    @Override
    public boolean method_5640(double distanceToClosestPlayer) {
        // The argument is a squared distance, so this keeps the hand within 64 blocks of the
        // nearest player.
        return distanceToClosestPlayer < 64.0 * 64.0;
    }
}
