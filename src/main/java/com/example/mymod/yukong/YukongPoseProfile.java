/*
 * Turns a phase, stride index and progress into a Frame for a biped model: walk position and
 * speed, torso pitch and roll, body lift and a first-person value. Progress is smoothed with a
 * smoothstep, and positions and angles use the smoothed value, while the pulse terms use the raw
 * progress passed to Mth.m_14031_. Fixed walk positions serve as endpoints: the charge runs from a
 * neutral point to the first contact, the strides run from contact to contact with roll changing
 * sign, and recovery holds the final neutral point while its other values are scaled down to 0.
 */
package com.example.mymod.yukong;

import net.minecraft.util.Mth;

/**
 * Pure pose curves mapping Yukong's charge, stride and recovery progress onto
 * vanilla biped walk parameters.
 */
public final class YukongPoseProfile {
    public enum Phase { CHARGE, STEP, RECOVERY }

    private static final float VANILLA_WALK_FREQUENCY = 0.6662F;
    /**
     * Endpoint walk positions in order. The charge ends at LEFT_CONTACT, stride 0 ends at
     * RIGHT_CONTACT, stride 1 at SECOND_LEFT_CONTACT, and stride 2 at NEUTRAL_AFTER_LEFT, where
     * recovery stays; the values increase in that order.
     */
    private static final float NEUTRAL_BEFORE_LEFT = -2.357845F;
    private static final float LEFT_CONTACT = 0.0F;
    private static final float RIGHT_CONTACT = 4.71569F;
    private static final float SECOND_LEFT_CONTACT = 9.43138F;
    private static final float NEUTRAL_AFTER_LEFT = 11.789226F;
    private YukongPoseProfile() {
    }

    /**
     * Samples one pose frame.
     *
     * @param phase     animation phase
     * @param stepIndex stride index 0-2, used for the step phase
     * @param progress  phase progress, clamped to [0.0, 1.0]
     */
    public static Frame sample(Phase phase, int stepIndex, float progress) {
        // For example, clamped 0.25 gives eased 0.15625. Both values are handed on because the
        // pulse terms use the linear value.
        float clamped = Mth.m_14036_(progress, 0.0F, 1.0F);
        float eased = smooth(clamped);
        return switch (phase) {
            case CHARGE -> charge(eased, clamped);
            case STEP -> step(Mth.m_14045_(stepIndex, 0, 2), eased, clamped);
            case RECOVERY -> recovery(eased, clamped);
        };
    }

    /**
     * Walk speed, pitch and roll are scaled by eased, so they are 0 at the start. Roll ends at
     * minus POSE_BODY_ROLL_DEGREES, which is where stride 0 begins.
     */
    private static Frame charge(float eased, float linear) {
        return new Frame(
                Mth.m_14179_(eased, NEUTRAL_BEFORE_LEFT, LEFT_CONTACT),
                YukongTuning.POSE_WALK_SPEED * eased,
                YukongTuning.POSE_CHARGE_PITCH_DEGREES * eased,
                -YukongTuning.POSE_BODY_ROLL_DEGREES * eased, 0.0F,
                Mth.m_14031_(linear * (float) Math.PI)
        );
    }

    /**
     * Roll flips sign from stride to stride, and stride 2 ends at roll 0 to match the recovery
     * frame.
     */
    private static Frame step(int stepIndex, float eased, float linear) {
        float from;
        float to;
        float fromRoll;
        float toRoll;
        if (stepIndex == 0) {
            from = LEFT_CONTACT;
            to = RIGHT_CONTACT;
            fromRoll = -YukongTuning.POSE_BODY_ROLL_DEGREES;
            toRoll = YukongTuning.POSE_BODY_ROLL_DEGREES;
        } else if (stepIndex == 1) {
            from = RIGHT_CONTACT;
            to = SECOND_LEFT_CONTACT;
            fromRoll = YukongTuning.POSE_BODY_ROLL_DEGREES;
            toRoll = -YukongTuning.POSE_BODY_ROLL_DEGREES;
        } else {
            from = SECOND_LEFT_CONTACT;
            to = NEUTRAL_AFTER_LEFT;
            fromRoll = -YukongTuning.POSE_BODY_ROLL_DEGREES;
            toRoll = 0.0F;
        }
        // The one pulse value scales the walk-speed burst, pitch burst, lift and first-person
        // value together.
        float pulse = Mth.m_14031_(linear * (float) Math.PI);
        float pitch = YukongTuning.POSE_STEP_PITCH_DEGREES
                + YukongTuning.POSE_STEP_PITCH_BURST_DEGREES * pulse;
        // In the last stride, pitch goes through Mth.m_14179_ with POSE_RECOVERY_PITCH_DEGREES as
        // its end value, which is also the recovery frame's starting pitch.
        if (stepIndex == 2) {
            pitch = Mth.m_14179_(eased, pitch, YukongTuning.POSE_RECOVERY_PITCH_DEGREES);
        }
        return new Frame(
                Mth.m_14179_(eased, from, to),
                YukongTuning.POSE_WALK_SPEED + YukongTuning.POSE_WALK_SPEED_BURST * pulse, pitch,
                Mth.m_14179_(eased, fromRoll, toRoll),
                YukongTuning.POSE_STEP_LIFT_DISTANCE * pulse, pulse
        );
    }

    private static Frame recovery(float eased, float linear) {
        // inverse scales walk speed, pitch and the pulse from full at eased 0 down to 0 at eased
        // 1. The walk position stays at NEUTRAL_AFTER_LEFT, and roll and lift are 0.
        float inverse = 1.0F - eased;
        return new Frame(
                NEUTRAL_AFTER_LEFT,
                YukongTuning.POSE_WALK_SPEED * inverse,
                YukongTuning.POSE_RECOVERY_PITCH_DEGREES * inverse, 0.0F, 0.0F,
                Mth.m_14031_(linear * (float) Math.PI) * inverse
        );
    }

    private static float smooth(float value) {
        // Smoothstep 3v² − 2v³ maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * @param walkPosition      vanilla walk animation position
     * @param walkSpeed         vanilla walk animation speed
     * @param bodyPitchDegrees  torso pitch in degrees
     * @param bodyRollDegrees   torso roll in degrees
     * @param bodyLift          vertical body offset
     * @param firstPersonPulse  first-person pulse strength
     */
    public record Frame(
            float walkPosition, float walkSpeed,
            float bodyPitchDegrees, float bodyRollDegrees, float bodyLift,
            float firstPersonPulse
    ) {
    }
}
