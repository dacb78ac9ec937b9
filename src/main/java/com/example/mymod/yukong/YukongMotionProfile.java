/*
 * Computes authored per-tick velocities for the three strides and the recovery from a tick index
 * and a locked yaw, without reading world state. The manager sends these through the motion
 * solver.
 */
package com.example.mymod.yukong;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Pure authored motion curves for Yukong's strides and recovery. */
public final class YukongMotionProfile {
    private YukongMotionProfile() {
    }

    /** Returns one server-tick velocity inside a stride. */
    public static Vec3 stepVelocity(int stepIndex, int tick, float lockedYaw) {
        int safeStep = Mth.m_14045_(stepIndex, 0, 2);
        int safeTick = Mth.m_14045_(tick, 0, 11);
        int totalTicks = YukongTuning.STEP_TICKS * 3;
        int currentTick = safeStep * YukongTuning.STEP_TICKS + safeTick;
        // All three strides share one arc over STEP_TICKS × 3 ticks. Vertical speed follows
        // cos(π·progress), sampled at mid-tick, and horizontal speed stays constant. For example,
        // with STEP_TICKS of 12, step 1 at tick 3 gives currentTick 15 and progress 15.5/36 ≈
        // 0.43, so vertical ≈ 0.22 × STEP_VERTICAL_ARC_SPEED.
        double progress = Mth.m_14008_((currentTick + 0.5) / totalTicks, 0.0, 1.0);
        double horizontal = YukongTuning.STEP_HORIZONTAL_SPEED;
        double vertical = YukongTuning.STEP_VERTICAL_ARC_SPEED * Math.cos(Math.PI * progress);
        Vec3 forward = forward(lockedYaw);
        return new Vec3(forward.f_82479_ * horizontal, vertical, forward.f_82481_ * horizontal);
    }

    public static Vec3 recoveryVelocity(int tick, float lockedYaw) {
        double progress = Mth.m_14008_((tick + 0.5) / YukongTuning.RECOVERY_TICKS, 0.0, 1.0);
        // Smoothstep of mid-tick progress. For example, tick 0 of 10 gives progress 0.05 and eased
        // 0.00725, so speeds stay near the START values early and reach the EXIT end as progress
        // nears 1.
        double eased = progress * progress * (3.0 - 2.0 * progress);
        double horizontal = Mth.m_14139_(eased, YukongTuning.RECOVERY_HORIZONTAL_START_SPEED,
                YukongTuning.RECOVERY_HORIZONTAL_EXIT_SPEED);
        double vertical = Mth.m_14139_(eased, YukongTuning.RECOVERY_VERTICAL_START_SPEED,
                YukongTuning.RECOVERY_VERTICAL_EXIT_SPEED);
        Vec3 forward = forward(lockedYaw);
        return new Vec3(forward.f_82479_ * horizontal, vertical, forward.f_82481_ * horizontal);
    }

    /** Converts Minecraft's clockwise yaw into the corresponding horizontal look vector. */
    public static Vec3 forward(float lockedYaw) {
        double yaw = Math.toRadians(lockedYaw);
        // Yaw 0 gives (0, 0, 1), and yaw 90 gives (-1, 0, 0).
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }

    /** Horizontal distance covered by one stride. */
    public static double horizontalDistancePerStep() {
        // Since horizontal speed is constant within a stride, this equals STEP_TICKS times the
        // magnitude of STEP_HORIZONTAL_SPEED.
        double distance = 0.0;
        for (int tick = 0; tick < YukongTuning.STEP_TICKS; tick++) {
            Vec3 velocity = stepVelocity(0, tick, 0.0F);
            distance += Math.hypot(velocity.f_82479_, velocity.f_82481_);
        }
        return distance;
    }
}
