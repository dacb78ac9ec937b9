/*
 * Keeps a client-side snapshot of each entity's Yukong sequence, keyed by entity id, and turns it
 * into HUD progress, pose samples and predicted local velocity. Snapshots come from server packets
 * through accept, or from predictLocalStart for the local player. Each records the phase, ticks
 * already elapsed, duration, start time and a locked yaw. Readers recompute the age from the
 * level's time on every call, so a snapshot keeps advancing between packets, and a charge that
 * outlives its duration is extrapolated into three 12-tick steps and a 14-tick recovery. prune
 * runs each tick to drop stale entries.
 */
package com.example.mymod.yukong.client;

import com.example.mymod.networking.YukongStatePacket;
import com.example.mymod.yukong.YukongDirectionPolicy;
import com.example.mymod.yukong.YukongMotionProfile;
import com.example.mymod.yukong.YukongPoseProfile;
import com.example.mymod.yukong.YukongTuning;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class ClientYukongState {
    /**
     * Holds one mutable entry per entity id; a new packet replaces the whole entry, which also
     * discards any yaw locked locally since the last packet.
     */
    private static final Map<Integer, SequenceState> STATES = new HashMap<>();

    private ClientYukongState() {
    }

    /**
     * Immediate local feedback only. This does not alter authoritative movement and is later replaced by the server state packet.
     */
    public static void predictLocalStart() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // Starts at elapsed 0 with the local level time as the start, so age counts from this
        // tick; the view yaw at the moment of the press becomes the initial locked yaw.
        STATES.put(minecraft.f_91074_.m_19879_(), new SequenceState(
                YukongStatePacket.Phase.CHARGING,
                0,
                YukongTuning.CHARGE_TICKS,
                minecraft.f_91073_.m_46467_(),
                minecraft.f_91074_.m_146908_()
        ));
        YukongSoundController.playPredictedCharge();
    }

    public static void accept(YukongStatePacket packet) {
        // The renderer and the sound controller see every packet, terminal ones included, before
        // the map changes.
        YukongVisualRenderer.onState(packet);
        YukongSoundController.onState(packet);

        // A terminal phase removes the entry, so every reader falls back to its null, 0 or -1
        // result.
        if (isTerminal(packet.phase())) {
            STATES.remove(packet.entityId());
            return;
        }

        STATES.put(packet.entityId(), new SequenceState(
                packet.phase(),
                packet.elapsedTicks(),
                packet.durationTicks(),
                packet.stateStartedAt(),
                packet.lockedYaw()
        ));
    }

    public static void prune() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            clear();
            return;
        }

        long now = minecraft.f_91073_.m_46467_();
        // Drops entries whose id no longer resolves in the level, and entries that started more
        // than 100 ticks ago; the locally predicted timeline spans only 10 + 36 + 14 = 60 ticks.
        STATES.entrySet().removeIf(entry -> minecraft.f_91073_.m_6815_(entry.getKey()) == null
                || now - entry.getValue().startedAt > 100L);
    }

    public static boolean isLocalCharging() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return false;
        }

        SequenceState state = STATES.get(minecraft.f_91074_.m_19879_());
        // Returns true only inside the charge window; a CHARGING entry whose duration has passed
        // is already treated as striding by the other readers.
        return state != null
                && state.phase == YukongStatePacket.Phase.CHARGING
                && elapsed(state, minecraft.f_91073_.m_46467_()) < state.durationTicks;
    }

    public static boolean isLocalSequenceActive() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && STATES.containsKey(minecraft.f_91074_.m_19879_());
    }

    public static int localChargeElapsedTicks() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return -1;
        }

        SequenceState state = STATES.get(minecraft.f_91074_.m_19879_());
        // Returns -1 when there is no entry or the phase is not CHARGING; unlike isLocalCharging,
        // it keeps counting past the duration.
        return state != null && state.phase == YukongStatePacket.Phase.CHARGING
                ? elapsed(state, minecraft.f_91073_.m_46467_())
                : -1;
    }

    public static HudSample localHudSample(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return null;
        }

        SequenceState state = STATES.get(minecraft.f_91074_.m_19879_());
        if (state == null) {
            return null;
        }

        float age = elapsedFloat(state, minecraft.f_91073_.m_46467_(), partialTick);
        return switch (state.phase) {
            // A charge past its duration carries on into the stride: with duration 10 and age 15
            // this gives step 0 at 5/12 ≈ 0.42 progress.
            case CHARGING -> age < state.durationTicks
                    ? new HudSample(HudPhase.CHARGE, 0, Mth.m_14036_(age / state.durationTicks, 0.0F, 1.0F))
                    : sequenceHud(age - state.durationTicks);
            case STEP_ONE -> sequenceHud(age);
            // Each later step phase adds the steps already done to its own age, so all three step
            // phases map onto one 36-tick stride timeline.
            case STEP_TWO -> sequenceHud(YukongTuning.STEP_TICKS + age);
            case STEP_THREE -> sequenceHud(YukongTuning.STEP_TICKS * 2 + age);
            case RECOVERY -> new HudSample(HudPhase.RECOVERY, 2, Mth.m_14036_(age / YukongTuning.RECOVERY_TICKS, 0.0F, 1.0F));
            default -> null;
        };
    }

    private static HudSample sequenceHud(float globalTick) {
        // Maps a tick on the combined stride timeline to a step index and its progress, with
        // negative ticks counted as 0. For example, tick 30 gives step floor(30/12) = 2, local
        // tick 6 and progress 0.5.
        float strideDuration = YukongTuning.STEP_TICKS * 3.0F;
        if (globalTick < strideDuration) {
            int stepIndex = Mth.m_14045_((int) Math.floor(Math.max(0.0F, globalTick) / YukongTuning.STEP_TICKS), 0, 2);
            float localTick = Math.max(0.0F, globalTick) - stepIndex * YukongTuning.STEP_TICKS;
            return new HudSample(HudPhase.STRIDE, stepIndex, Mth.m_14036_(localTick / YukongTuning.STEP_TICKS, 0.0F, 1.0F));
        }

        float recoveryTick = globalTick - strideDuration;
        // Past the stride, the tick counts into recovery, so tick 40 gives 4/14 ≈ 0.29. The test
        // is <=, so recovery tick 14 still reports full progress, and anything later (such as tick
        // 51) returns null.
        return recoveryTick <= YukongTuning.RECOVERY_TICKS
                ? new HudSample(HudPhase.RECOVERY, 2, Mth.m_14036_(recoveryTick / YukongTuning.RECOVERY_TICKS, 0.0F, 1.0F))
                : null;
    }

    /**
     * Client-side kinematic output only. It never becomes authoritative; the server state packet remains the final source of truth.
     */
    public static Vec3 localSequenceVelocity() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return null;
        }

        SequenceState state = STATES.get(minecraft.f_91074_.m_19879_());
        if (state == null) {
            return null;
        }

        int age = elapsed(state, minecraft.f_91073_.m_46467_());
        // During the charge window the locked yaw follows the view on every tick through
        // YukongDirectionPolicy, and returning null leaves normal motion alone. After the window,
        // the charge is extrapolated into the first step.
        if (state.phase == YukongStatePacket.Phase.CHARGING) {
            if (age < state.durationTicks) {
                state.lockedYaw = YukongDirectionPolicy.capture(minecraft.f_91074_.m_146908_());
                return null;
            }
            return inferredStrideVelocity(age - state.durationTicks, 0, state, minecraft.f_91074_.m_146908_());
        }

        if (state.phase == YukongStatePacket.Phase.STEP_ONE) {
            return inferredStrideVelocity(age, 0, state, minecraft.f_91074_.m_146908_());
        }
        if (state.phase == YukongStatePacket.Phase.STEP_TWO) {
            return inferredStrideVelocity(age, 1, state, minecraft.f_91074_.m_146908_());
        }
        if (state.phase == YukongStatePacket.Phase.STEP_THREE) {
            return inferredStrideVelocity(age, 2, state, minecraft.f_91074_.m_146908_());
        }
        if (state.phase == YukongStatePacket.Phase.RECOVERY) {
            // Recovery keeps the last locked yaw and uses <, so it stops at 14 ticks, one tick
            // before the HUD and pose stop reporting.
            return age < YukongTuning.RECOVERY_TICKS ? YukongMotionProfile.recoveryVelocity(age, state.lockedYaw) : null;
        }
        return null;
    }

    private static Vec3 inferredStrideVelocity(int localTick, int startingStep, SequenceState state, float viewYaw) {
        // Builds a global stride tick from the phase's first step. For example, STEP_TWO at age 5
        // gives 12 + 5 = 17, which is step 1 at step tick 5.
        int globalTick = startingStep * YukongTuning.STEP_TICKS + Math.max(0, localTick);
        int strideTicks = YukongTuning.STEP_TICKS * 3;
        if (globalTick < strideTicks) {
            int step = globalTick / YukongTuning.STEP_TICKS;
            int stepTick = globalTick % YukongTuning.STEP_TICKS;
            // The yaw is re-captured only the first time a later step is reached, so each step
            // keeps the direction it started with. For a charge, lockedStepIndex starts at -1, so
            // step 0 captures; for a packet step phase it starts at the current step, so that step
            // keeps the packet's yaw.
            if (step > state.lockedStepIndex) {
                state.lockedYaw = YukongDirectionPolicy.capture(viewYaw);
                state.lockedStepIndex = step;
            }
            return YukongMotionProfile.stepVelocity(step, stepTick, state.lockedYaw);
        }

        int recoveryTick = globalTick - strideTicks;
        return recoveryTick < YukongTuning.RECOVERY_TICKS
                ? YukongMotionProfile.recoveryVelocity(recoveryTick, state.lockedYaw)
                : null;
    }

    public static float progress(int entityId, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        SequenceState state = STATES.get(entityId);
        if (minecraft.f_91073_ == null || state == null) {
            return 0.0F;
        }

        // Adds the partial tick to the whole elapsed ticks, divides by the duration and clamps to
        // 0..1. For example, elapsed 4, partial 0.5 and duration 10 give 0.45.
        float elapsed = elapsed(state, minecraft.f_91073_.m_46467_()) + partialTick;
        return Mth.m_14036_(elapsed / Math.max(1.0F, state.durationTicks), 0.0F, 1.0F);
    }

    public static PoseSample pose(int entityId, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        SequenceState state = STATES.get(entityId);
        if (minecraft.f_91073_ == null || state == null) {
            return null;
        }

        float age = elapsedFloat(state, minecraft.f_91073_.m_46467_(), partialTick);
        return switch (state.phase) {
            case CHARGING -> age < state.durationTicks
                    ? new PoseSample(YukongPoseProfile.Phase.CHARGE, 0, Mth.m_14036_(age / state.durationTicks, 0.0F, 1.0F), state.lockedYaw)
                    : sequencePose(age - state.durationTicks, state.lockedYaw);
            case STEP_ONE -> sequencePose(age, state.lockedYaw);
            case STEP_TWO -> sequencePose(YukongTuning.STEP_TICKS + age, state.lockedYaw);
            case STEP_THREE -> sequencePose(YukongTuning.STEP_TICKS * 2.0F + age, state.lockedYaw);
            // Unlike the HUD, recovery is placed on the shared timeline after the 36 stride ticks,
            // which sequencePose maps back to its recovery branch.
            case RECOVERY -> sequencePose(YukongTuning.STEP_TICKS * 3.0F + age, state.lockedYaw);
            default -> null;
        };
    }

    private static PoseSample sequencePose(float globalTick, float lockedYaw) {
        float stepDuration = YukongTuning.STEP_TICKS;
        float strideDuration = stepDuration * 3.0F;

        if (globalTick < strideDuration) {
            int stepIndex = Mth.m_14045_((int) Math.floor(Math.max(0.0F, globalTick) / stepDuration), 0, 2);
            float localTick = Math.max(0.0F, globalTick) - stepIndex * stepDuration;
            return new PoseSample(YukongPoseProfile.Phase.STEP, stepIndex, Mth.m_14036_(localTick / stepDuration, 0.0F, 1.0F), lockedYaw);
        }

        float recoveryTick = globalTick - strideDuration;
        // Uses the same step and recovery split as sequenceHud, but the sample also carries the
        // locked yaw.
        if (recoveryTick <= YukongTuning.RECOVERY_TICKS) {
            return new PoseSample(YukongPoseProfile.Phase.RECOVERY, 2, Mth.m_14036_(recoveryTick / YukongTuning.RECOVERY_TICKS, 0.0F, 1.0F), lockedYaw);
        }

        return null;
    }

    public static void clear() {
        STATES.clear();
        YukongVisualRenderer.clearTransientState();
    }

    private static int elapsed(SequenceState state, long gameTime) {
        // A start time ahead of the local clock counts as 0 ticks rather than a negative number.
        // The elapsed ticks carried by the packet are then added, and the sum is capped to the int
        // range.
        long elapsed = Math.max(0L, gameTime - state.startedAt) + state.initialElapsed;
        return (int) Math.min(Integer.MAX_VALUE, elapsed);
    }

    private static float elapsedFloat(SequenceState state, long gameTime, float partialTick) {
        // The partial tick is clamped to 0..1 so interpolation never reaches past the next whole
        // tick.
        double elapsed = Math.max(0L, gameTime - state.startedAt)
                + state.initialElapsed
                + Mth.m_14036_(partialTick, 0.0F, 1.0F);
        return (float) Math.min(Integer.MAX_VALUE, elapsed);
    }

    private static boolean isTerminal(YukongStatePacket.Phase phase) {
        // Any phase not listed here is stored as live by accept.
        return phase == YukongStatePacket.Phase.CANCELLED
                || phase == YukongStatePacket.Phase.COLLISION_STOP
                || phase == YukongStatePacket.Phase.SEQUENCE_COMPLETE
                || phase == YukongStatePacket.Phase.READY
                || phase == YukongStatePacket.Phase.REJECTED;
    }

    public enum HudPhase {
        CHARGE,
        STRIDE,
        RECOVERY
    }

    public record HudSample(HudPhase phase, int stepIndex, float progress) {
    }

    public record PoseSample(
            YukongPoseProfile.Phase phase,
            int stepIndex,
            float progress,
            float lockedYaw
    ) {
    }

    private static final class SequenceState {
        private final YukongStatePacket.Phase phase;
        private final int initialElapsed;
        private final int durationTicks;
        private final long startedAt;
        private float lockedYaw;
        private int lockedStepIndex;

        private SequenceState(
                YukongStatePacket.Phase phase,
                int initialElapsed,
                int durationTicks,
                long startedAt,
                float lockedYaw
        ) {
            this.phase = phase;
            this.initialElapsed = Math.max(0, initialElapsed);
            // Keeps the duration at least 1, so the age / duration divisions in the HUD and pose
            // code never divide by zero.
            this.durationTicks = Math.max(1, durationTicks);
            this.startedAt = startedAt;
            this.lockedYaw = lockedYaw;
            // Records which step's yaw is already locked, so inferredStrideVelocity re-captures
            // the yaw only for later steps.
            this.lockedStepIndex = switch (phase) {
                case STEP_ONE -> 0;
                case STEP_TWO -> 1;
                case STEP_THREE, RECOVERY -> 2;
                default -> -1;
            };
        }
    }
}
