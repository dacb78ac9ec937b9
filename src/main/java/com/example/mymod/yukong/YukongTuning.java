/*
 * Holds the fixed timings, speeds, pose angles and sound levels of the Yukong sequence. It also
 * has small pure helpers that shape vertical speed during the charge and pick a sound pitch and
 * volume for each step. The charge helpers take the current vertical speed each tick and return
 * the next one, and the sound helpers take a step index of 0 to 2.
 */
package com.example.mymod.yukong;

public final class YukongTuning {
    public static final int CHARGE_TICKS = 10;
    public static final int STEP_TICKS = 12;
    public static final int RECOVERY_TICKS = 14;
    public static final int RELIABLE_LANDING_TICKS = 2;
    public static final int MIN_AIRBORNE_TICKS_BEFORE_KICKOFF = 2;
    public static final int KICKOFF_LIFT_TICKS = 3;

    public static final double KICKOFF_VERTICAL_SPEED = 0.58D;
    public static final double KICKOFF_LIFT_DAMPING = 0.82D;
    public static final double KICKOFF_MIN_LIFT_SPEED = 0.16D;
    public static final double CHARGE_VERTICAL_DAMPING = 0.36D;
    public static final double CHARGE_HOVER_BIAS = 0.012D;
    public static final double CHARGE_MIN_VERTICAL_SPEED = -0.045D;
    public static final double CHARGE_MAX_VERTICAL_SPEED = 0.105D;
    public static final double STEP_HORIZONTAL_SPEED = 1.85D;
    public static final double STEP_VERTICAL_ARC_SPEED = 0.045D;
    public static final double RECOVERY_HORIZONTAL_START_SPEED = 1.85D;
    public static final double RECOVERY_HORIZONTAL_EXIT_SPEED = 0.38D;
    public static final double RECOVERY_VERTICAL_START_SPEED = -0.045D;
    public static final double RECOVERY_VERTICAL_EXIT_SPEED = -0.110D;
    public static final double COLLISION_SAMPLE_DISTANCE = 0.45D;
    public static final double KNOCKBACK_RESISTANCE = 0.90D;
    public static final int CHARGE_SIGIL_LIFETIME_TICKS = 12;
    public static final int FOOTHOLD_LIFETIME_TICKS = 18;
    public static final double FOOTHOLD_LATERAL_OFFSET = 0.36D;

    public static final double VISUAL_RENDER_DISTANCE = 72.0D;
    public static final float POSE_WALK_SPEED = 0.68F;
    public static final float POSE_WALK_SPEED_BURST = 0.08F;
    public static final float POSE_CHARGE_PITCH_DEGREES = 7.0F;
    public static final float POSE_STEP_PITCH_DEGREES = 7.0F;
    public static final float POSE_STEP_PITCH_BURST_DEGREES = 2.0F;
    public static final float POSE_RECOVERY_PITCH_DEGREES = 5.0F;
    public static final float POSE_BODY_ROLL_DEGREES = 7.0F;
    public static final float POSE_STEP_LIFT_DISTANCE = 0.12F;
    public static final float FIRST_PERSON_SWAY_DISTANCE = 0.022F;
    public static final float FIRST_PERSON_DIP_DISTANCE = 0.018F;
    public static final float FIRST_PERSON_ROLL_DEGREES = 2.8F;

    public static final int RUSH_SOUND_DELAY_TICKS = 2;
    public static final float CHARGE_SOUND_VOLUME = 0.44F;
    public static final float CHARGE_SOUND_PITCH = 1.00F;
    public static final float STEP_SOUND_VOLUME = 0.68F;
    public static final float RUSH_SOUND_VOLUME = 0.48F;

    private YukongTuning() {
    }

    /**
     * Multiplies the current speed by 0.36, adds 0.012, then clamps the result to [-0.045, 0.105].
     * For example, 0.2 gives 0.084, -0.5 gives -0.168 and is raised to -0.045, and 0.58 gives
     * 0.2208 and is capped at 0.105.
     */
    public static double dampedChargeVerticalSpeed(double current) {
        double damped = current * CHARGE_VERTICAL_DAMPING + CHARGE_HOVER_BIAS;
        return Math.max(CHARGE_MIN_VERTICAL_SPEED, Math.min(CHARGE_MAX_VERTICAL_SPEED, damped));
    }

    /**
     * Keeps a minimum upward lift during the first kickoff ticks, then applies the hover-dampened charge.
     */
    public static double controlledChargeVerticalSpeed(double current, int chargeTick) {
        // Ticks 0 to 2 scale the speed by 0.82 with a 0.16 floor, so a 0.58 kickoff falls to
        // 0.4756, then about 0.39, then 0.32. At tick 3 it goes to the damped clamp, which gives
        // 0.127 and caps it at 0.105.
        if (chargeTick < KICKOFF_LIFT_TICKS) {
            return Math.max(KICKOFF_MIN_LIFT_SPEED, current * KICKOFF_LIFT_DAMPING);
        }

        return dampedChargeVerticalSpeed(current);
    }

    public static float stepSoundPitch(int stepIndex) {
        // The index is clamped first, so negative indexes use the first-step pitch and anything
        // above 2 uses the third-step pitch.
        return switch (Math.max(0, Math.min(2, stepIndex))) {
            case 0 -> 0.98F;
            case 1 -> 1.05F;
            default -> 0.88F;
        };
    }

    public static float stepSoundVolume(int stepIndex) {
        // Only an index of exactly 2 is boosted, to 0.68 × 1.14 ≈ 0.775; every other index,
        // including those above 2, keeps 0.68.
        return STEP_SOUND_VOLUME * (stepIndex == 2 ? 1.14F : 1.0F);
    }

    public static float rushSoundPitch(int stepIndex) {
        return switch (Math.max(0, Math.min(2, stepIndex))) {
            case 0 -> 1.00F;
            case 1 -> 1.08F;
            default -> 0.92F;
        };
    }

    /**
     * Follows the same exact-2 rule as the step volume: 0.48 × 1.08 ≈ 0.518 on the third step and
     * 0.48 otherwise.
     */
    public static float rushSoundVolume(int stepIndex) {
        return RUSH_SOUND_VOLUME * (stepIndex == 2 ? 1.08F : 1.0F);
    }
}
