package com.example.mymod.yukong;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A stride covers 1.85 blocks a tick, farther than a block is thick, so the player's box is swept
 * along the movement in short samples instead of being moved in one go.
 */
public final class YukongMotionSolver {
    private YukongMotionSolver() {
    }

    /**
     * Only the horizontal part is swept, so a wall stops the recovery but the ground under it does
     * not: the vertical part is left to the game's own move, which lands the player.
     */
    public static Result solveRecovery(ServerPlayer player, Vec3 desired) {
        Result horizontal = solve(player, new Vec3(desired.f_82479_, 0.0, desired.f_82481_));
        return horizontal.stopped() ? horizontal : new Result(desired, false);
    }

    /** Stops at the last sample that is free of the level's collision. */
    public static Result solve(ServerPlayer player, Vec3 desired) {
        int samples = Math.max(1, (int) Math.ceil(desired.m_82553_() / YukongTuning.COLLISION_SAMPLE_DISTANCE));
        AABB box = player.m_20191_();
        Vec3 safe = Vec3.f_82478_;
        for (int sample = 1; sample <= samples; sample++) {
            Vec3 next = desired.m_82490_((double) sample / samples);
            if (!player.m_9236_().m_45756_(player, box.m_82383_(next))) {
                return new Result(safe, true);
            }
            safe = next;
        }
        return new Result(desired, false);
    }

    public record Result(Vec3 safeMovement, boolean stopped) {
    }
}
