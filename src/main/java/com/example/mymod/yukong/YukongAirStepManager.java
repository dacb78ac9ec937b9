/*
 * Runs a server-side air-step sequence for players wearing the Yukong boots. A kickoff request
 * starts a charge, which then moves through three strides and a recovery, and the sequence waits
 * for a stable landing before returning to Ready. Per-player state lives in two static maps keyed
 * by UUID: one holds the sequence and one counts consecutive airborne ticks, which gate the
 * kickoff. The start-phase player tick handler drives the phase changes, and it sends each change
 * to the player and to tracking clients as a state packet; stride starts also send a visual
 * packet. While a sequence runs, the manager holds an action lock, takes over the no-gravity flag
 * and adds a knockback-resistance modifier during strides, and its finish and cleanup paths
 * release these.
 */
package com.example.mymod.yukong;

import com.example.mymod.MyMod;
import com.example.mymod.action.ActionLockIds;
import com.example.mymod.action.ActionLockManager;
import com.example.mymod.action.ActionLockSource;
import com.example.mymod.action.ActionType;
import com.example.mymod.networking.ModMessages;
import com.example.mymod.networking.YukongStatePacket;
import com.example.mymod.networking.YukongVisualPacket;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Owns persistent Yukong state and ticks it before player movement occurs. */
@Mod.EventBusSubscriber(modid = "fantasyweapons", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class YukongAirStepManager {
    /**
     * Sequence state per player UUID. An entry lives from kickoff until the landing reset or a
     * cleanup handler removes it, so an entry still in SPENT_AIRBORNE makes requestKickoff answer
     * REJECTED.
     */
    private static final Map<UUID, AirStepState> STATES = new HashMap<>();
    /**
     * Counts consecutive start-of-tick observations where m_20096_, m_20072_ and m_6147_ are all
     * false, capped at 200. canKickoff reads a missing entry as 0 and passes the count to
     * YukongKickoffPolicy.hasAirborneTime.
     */
    private static final Map<UUID, Integer> AIRBORNE_TICKS = new HashMap<>();
    private static final UUID KNOCKBACK_RESISTANCE_ID =
            UUID.fromString("4c93653d-cceb-4de8-843a-261eea45b74d");
    /**
     * Present only during stride phases. updateKnockbackResistance looks it up by its fixed id
     * before adding, so it is never stacked.
     */
    private static final AttributeModifier KNOCKBACK_RESISTANCE = new AttributeModifier(
            KNOCKBACK_RESISTANCE_ID, "Yukong stride stability", YukongTuning.KNOCKBACK_RESISTANCE,
            AttributeModifier.Operation.ADDITION
    );
    /**
     * Holds every ActionType, so allows() returns true for any action while this lock is
     * registered.
     */
    private static final Set<ActionType> ALLOWED_DURING_SEQUENCE = EnumSet.allOf(ActionType.class);
    private static final ActionLockSource SEQUENCE_LOCK = new ActionLockSource() {
        @Override public String id() { return ActionLockIds.YUKONG_AIR_STEP; }
        @Override public boolean allows(ActionType action) {
            return ALLOWED_DURING_SEQUENCE.contains(action);
        }
        @Override public boolean closesContainers() { return false; }
        // The lock counts as valid only while the state is in a phase other than SPENT_AIRBORNE
        // and the boots are still on the FEET slot.
        @Override public boolean isStillValid(ServerPlayer player) {
            return isSequenceActive(player) && isWearingYukong(player);
        }
    };

    private YukongAirStepManager() {
    }

    /** Starts the charge only after several airborne server ticks have elapsed. */
    public static void requestKickoff(ServerPlayer player) {
        // A second request never restarts a running sequence. During charging it resends the
        // current charge progress; in any later phase it answers REJECTED with the locked yaw.
        AirStepState active = STATES.get(player.m_20148_());
        if (active != null) {
            if (active.phase == Phase.CHARGING) {
                sync(player, YukongStatePacket.Phase.CHARGING, active.phaseTicks,
                        YukongTuning.CHARGE_TICKS, player.m_146908_());
            } else {
                sync(player, YukongStatePacket.Phase.REJECTED, 0, 1, active.lockedYaw);
            }
            return;
        }
        if (!canKickoff(player)) {
            sync(player, YukongStatePacket.Phase.REJECTED, 0, 1, player.m_146908_());
            return;
        }

        // The prior no-gravity flag is saved and gravityOwned is set, so restoreGravity puts that
        // exact value back once. The pre-kickoff f_19789_ (with negatives read as 0) is kept for
        // onFall before the field is zeroed below.
        AirStepState state = new AirStepState();
        state.phase = Phase.CHARGING;
        state.lockedYaw = player.m_146908_();
        state.preKickoffFallDistance = Math.max(0.0F, player.f_19789_);
        state.fallProtectionArmed = true;
        state.previousNoGravity = player.m_20068_();
        state.gravityOwned = true;
        STATES.put(player.m_20148_(), state);
        // Registered after the state is stored, so SEQUENCE_LOCK.isStillValid already sees an
        // active sequence.
        ActionLockManager.register(player, SEQUENCE_LOCK);

        player.m_20242_(true);
        Vec3 velocity = player.m_20184_();
        // Vertical speed is raised to at least KICKOFF_VERTICAL_SPEED but never lowered, and
        // horizontal speed is kept. For example, 0.1 becomes the tuning value, while a larger
        // upward speed stays as it is.
        player.m_20334_(velocity.f_82479_,
                Math.max(velocity.f_82480_, YukongTuning.KICKOFF_VERTICAL_SPEED), velocity.f_82481_);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        sync(player, YukongStatePacket.Phase.CHARGING, 0, YukongTuning.CHARGE_TICKS,
                state.lockedYaw);
    }

    /**
     * Only a charge can be released, ending as CANCELLED. Once the strides begin, a release does
     * nothing.
     */
    public static void requestRelease(ServerPlayer player) {
        AirStepState state = STATES.get(player.m_20148_());
        if (state != null && state.phase == Phase.CHARGING) {
            finishActiveSequence(player, state, YukongStatePacket.Phase.CANCELLED, false);
        }
    }

    public static boolean isCharging(ServerPlayer player) {
        AirStepState state = STATES.get(player.m_20148_());
        return state != null && state.phase == Phase.CHARGING;
    }

    private static boolean isSequenceActive(ServerPlayer player) {
        AirStepState state = STATES.get(player.m_20148_());
        return state != null && state.phase.isActive();
    }

    /**
     * Kickoff needs m_6084_ true, m_20096_ false, the boots worn, none of the other listed checks
     * true, enough counted airborne ticks, and ActionLockManager allowing this lock id to start.
     */
    private static boolean canKickoff(ServerPlayer player) {
        return player.m_6084_() && !player.m_20096_() && isWearingYukong(player)
                && !player.m_5833_() && !player.m_20159_() && !player.m_5803_()
                && !player.m_6069_() && !player.m_20072_()
                && !player.m_6147_() && !player.m_21255_() && !player.m_150110_().f_35935_
                && YukongKickoffPolicy.hasAirborneTime(
                        AIRBORNE_TICKS.getOrDefault(player.m_20148_(), 0))
                && ActionLockManager.canStart(player, ActionLockIds.YUKONG_AIR_STEP);
    }

    /**
     * Same checks as canKickoff except for the m_20096_, airborne-tick and lock checks. Touching
     * down is handled per phase in onPlayerTick instead.
     */
    private static boolean remainsValid(ServerPlayer player) {
        return player.m_6084_() && isWearingYukong(player) && !player.m_5833_()
                && !player.m_20159_() && !player.m_5803_()
                && !player.m_6069_() && !player.m_20072_()
                && !player.m_6147_() && !player.m_21255_() && !player.m_150110_().f_35935_;
    }

    private static boolean isWearingYukong(ServerPlayer player) {
        return player.m_6844_(EquipmentSlot.FEET).m_150930_(MyMod.YUKONG_BOOTS.get());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Client-side players and END events are ignored.
        if (event.phase != TickEvent.Phase.START
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Airborne ticks are counted for every server player, including players with no sequence,
        // so the kickoff gate has a value to read.
        updateAirborneTicks(player);
        AirStepState state = STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (state.phase == Phase.SPENT_AIRBORNE) {
            tickLandingReset(player, state);
            return;
        }

        // Failing the validity checks cancels without zeroing horizontal speed.
        if (!remainsValid(player)) {
            finishActiveSequence(player, state, YukongStatePacket.Phase.CANCELLED, false);
            return;
        }

        // No-gravity is set again on every active tick, not only at kickoff.
        player.m_20242_(true);
        if (state.phase == Phase.CHARGING) {
            // Touching down while charging cancels the sequence. The hover, yaw capture and tick
            // count below run only while airborne.
            if (player.m_20096_()) {
                finishActiveSequence(player, state, YukongStatePacket.Phase.CANCELLED, false);
                return;
            }
            maintainChargeHover(player, state.phaseTicks);
            // Yaw is recaptured on each charge tick, so the stride direction follows where the
            // player looks until the charge ends.
            state.lockedYaw = YukongDirectionPolicy.capture(player.m_146908_());
            state.phaseTicks++;
            // For example, with CHARGE_TICKS of 10, hover runs for ticks 0 to 9, and the tenth
            // increment starts STEP_ONE within the same server tick.
            if (state.phaseTicks >= YukongTuning.CHARGE_TICKS) {
                beginStridePhase(player, state, Phase.STEP_ONE, YukongStatePacket.Phase.STEP_ONE,
                        YukongTuning.STEP_TICKS);
            }
            return;
        }

        // Landing during a stride completes the sequence and stops horizontal motion. Landing in
        // RECOVERY does not end it here, so the recovery runs to its end.
        if (player.m_20096_() && state.phase.isStep()) {
            finishActiveSequence(player, state, YukongStatePacket.Phase.SEQUENCE_COMPLETE, true);
            return;
        }
        tickSequenceMotion(player, state);
    }

    /**
     * The new vertical speed comes from YukongTuning, given the current vertical speed and the
     * charge tick. Horizontal speed is kept, and f_19789_ is zeroed as it is at kickoff.
     */
    private static void maintainChargeHover(ServerPlayer player, int chargeTick) {
        Vec3 velocity = player.m_20184_();
        double vy = YukongTuning.controlledChargeVerticalSpeed(velocity.f_82480_, chargeTick);
        player.m_20334_(velocity.f_82479_, vy, velocity.f_82481_);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
    }

    /**
     * Gets the authored velocity from YukongMotionProfile and lets YukongMotionSolver fit it to
     * the world, using the recovery entry in RECOVERY. It then either applies the safe velocity or
     * ends the sequence on a stop.
     */
    private static void tickSequenceMotion(ServerPlayer player, AirStepState state) {
        updateKnockbackResistance(player, state.phase.isStep());
        Vec3 desired = state.phase.isStep()
                ? YukongMotionProfile.stepVelocity(
                        state.phase.stepIndex(), state.phaseTicks, state.lockedYaw)
                : YukongMotionProfile.recoveryVelocity(state.phaseTicks, state.lockedYaw);
        YukongMotionSolver.Result motion = state.phase == Phase.RECOVERY
                ? YukongMotionSolver.solveRecovery(player, desired)
                : YukongMotionSolver.solve(player, desired);
        // On a stop, the solver's safe movement is moved through m_6478_ unless its m_82556_ is at
        // most 1.0e-8. Velocity is then zeroed and the sequence ends as COLLISION_STOP.
        if (motion.stopped()) {
            if (motion.safeMovement().m_82556_() > 1.0e-8) {
                player.m_6478_(MoverType.SELF, motion.safeMovement());
            }
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            finishActiveSequence(player, state, YukongStatePacket.Phase.COLLISION_STOP, false);
            return;
        }
        player.f_20902_ = 0.0F;
        player.f_20900_ = 0.0F;
        player.m_20256_(motion.safeMovement());
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        // phaseTicks advances after the velocity for the current tick is applied, and reaching
        // phaseDuration switches phase in the same tick. The chain runs STEP_ONE, STEP_TWO,
        // STEP_THREE, RECOVERY, then the finish.
        state.phaseTicks++;
        if (state.phaseTicks < phaseDuration(state.phase)) {
            return;
        }
        switch (state.phase) {
            case STEP_ONE -> beginStridePhase(player, state, Phase.STEP_TWO,
                    YukongStatePacket.Phase.STEP_TWO, YukongTuning.STEP_TICKS);
            case STEP_TWO -> beginStridePhase(player, state, Phase.STEP_THREE,
                    YukongStatePacket.Phase.STEP_THREE, YukongTuning.STEP_TICKS);
            case STEP_THREE -> beginPhase(player, state, Phase.RECOVERY,
                    YukongStatePacket.Phase.RECOVERY, YukongTuning.RECOVERY_TICKS);
            case RECOVERY -> finishActiveSequence(player, state,
                    YukongStatePacket.Phase.SEQUENCE_COMPLETE, false);
            // CHARGING and SPENT_AIRBORNE cannot reach here, because onPlayerTick returns before
            // calling this method for them.
            default -> throw new IllegalStateException("Unexpected Yukong phase " + state.phase);
        }
    }

    private static int phaseDuration(Phase phase) {
        return phase == Phase.RECOVERY ? YukongTuning.RECOVERY_TICKS : YukongTuning.STEP_TICKS;
    }

    /**
     * The phase must be set before sendStepVisual runs, because the visual reads its stepIndex
     * from state.phase.
     */
    private static void beginPhase(ServerPlayer player, AirStepState state, Phase phase,
                                   YukongStatePacket.Phase packetPhase, int duration) {
        state.phase = phase;
        state.phaseTicks = 0;
        updateKnockbackResistance(player, phase.isStep());
        sync(player, packetPhase, 0, duration, state.lockedYaw);
        if (phase.isStep()) {
            sendStepVisual(player, state);
        }
    }

    private static void beginStridePhase(ServerPlayer player, AirStepState state, Phase phase,
                                         YukongStatePacket.Phase packetPhase, int duration) {
        // Only stride phases are accepted. The yaw is captured again at the start of each stride,
        // so every stride can head in a new direction.
        if (!phase.isStep()) {
            throw new IllegalArgumentException("Stride phase required, got " + phase);
        }
        state.lockedYaw = YukongDirectionPolicy.capture(player.m_146908_());
        beginPhase(player, state, phase, packetPhase, duration);
    }

    /** Sends the visual packet for this footfall to tracking clients and the player. */
    private static void sendStepVisual(ServerPlayer player, AirStepState state) {
        int stepIndex = state.phase.stepIndex();
        // The visual is placed one tick ahead: the origin is the position plus the current
        // velocity, and the time is m_46467_ plus 1.
        Vec3 predictedOrigin = player.m_20182_().m_82549_(player.m_20184_());
        long activationTime = player.m_9236_().m_46467_() + 1L;
        // The seed mixes both UUID halves, the activation time and the step index, so a given
        // player, tick and stride give the same seed to every receiver.
        long seed = player.m_20148_().getMostSignificantBits()
                ^ Long.rotateLeft(player.m_20148_().getLeastSignificantBits(), 19)
                ^ (activationTime * -7046029254386353131L)
                ^ (stepIndex * 7146057691288625177L);
        ModMessages.sendToTrackingAndSelf(new YukongVisualPacket(
                player.m_19879_(), player.m_20148_(), stepIndex,
                predictedOrigin.f_82479_, predictedOrigin.f_82480_, predictedOrigin.f_82481_,
                state.lockedYaw, activationTime, seed), player);
    }

    /**
     * Moves the state to SPENT_AIRBORNE instead of removing it, so no new kickoff is possible
     * until tickLandingReset sees a stable landing. With stopHorizontal, x and z are zeroed and
     * only downward vertical speed is kept: (0.4, 0.2, -0.3) becomes (0, 0, 0), and (0.4, -0.5, 0)
     * becomes (0, -0.5, 0).
     */
    private static void finishActiveSequence(ServerPlayer player, AirStepState state,
                                             YukongStatePacket.Phase result,
                                             boolean stopHorizontal) {
        state.phase = Phase.SPENT_AIRBORNE;
        state.phaseTicks = 0;
        state.groundedTicks = 0;
        updateKnockbackResistance(player, false);
        restoreGravity(player, state);
        if (stopHorizontal) {
            Vec3 velocity = player.m_20184_();
            player.m_20334_(0.0, Math.min(0.0, velocity.f_82480_), 0.0);
            player.f_19864_ = true;
        }
        ActionLockManager.remove(player, ActionLockIds.YUKONG_AIR_STEP);
        sync(player, result, 0, 1, state.lockedYaw);
    }

    /** Waits for two stable grounded observations, then returns to Ready. */
    private static void tickLandingReset(ServerPlayer player, AirStepState state) {
        // Stable means m_20096_ is true, or m_20072_ is true with vertical speed below 0.08 in
        // magnitude. Any unstable tick resets the count, so the RELIABLE_LANDING_TICKS
        // observations must be consecutive.
        boolean stable = player.m_20096_()
                || player.m_20072_() && Math.abs(player.m_20184_().f_82480_) < 0.08;
        if (!stable) {
            state.groundedTicks = 0;
            return;
        }
        state.groundedTicks++;
        if (state.groundedTicks >= YukongTuning.RELIABLE_LANDING_TICKS) {
            clearToReady(player);
        }
    }

    /**
     * Accepts a missing entry, as on a respawn with no sequence. In that case gravity is left
     * alone and READY is synced with the current yaw.
     */
    private static void clearToReady(ServerPlayer player) {
        AirStepState state = STATES.remove(player.m_20148_());
        restoreGravity(player, state);
        updateKnockbackResistance(player, false);
        ActionLockManager.remove(player, ActionLockIds.YUKONG_AIR_STEP);
        sync(player, YukongStatePacket.Phase.READY, 0, 1,
                state == null ? player.m_146908_() : state.lockedYaw);
    }

    /**
     * Same cleanup as clearToReady but with no packet. It is used on death and logout.
     */
    private static void clearWithoutSync(ServerPlayer player) {
        AirStepState state = STATES.remove(player.m_20148_());
        restoreGravity(player, state);
        updateKnockbackResistance(player, false);
        ActionLockManager.remove(player, ActionLockIds.YUKONG_AIR_STEP);
    }

    /**
     * Adds the modifier only if it is absent and removes it only if it is present, so it can be
     * called on every stride tick. Players with no such attribute are skipped.
     */
    private static void updateKnockbackResistance(ServerPlayer player, boolean enabled) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22278_);
        if (attribute == null) {
            return;
        }
        AttributeModifier current = attribute.m_22111_(KNOCKBACK_RESISTANCE_ID);
        if (enabled && current == null) {
            attribute.m_22118_(KNOCKBACK_RESISTANCE);
        } else if (!enabled && current != null) {
            attribute.m_22120_(KNOCKBACK_RESISTANCE_ID);
        }
    }

    private static void updateAirborneTicks(ServerPlayer player) {
        if (player.m_20096_() || player.m_20072_() || player.m_6147_()) {
            AIRBORNE_TICKS.put(player.m_20148_(), 0);
        } else {
            // A missing entry starts at 1, and each later airborne tick adds 1, up to 200.
            AIRBORNE_TICKS.compute(player.m_20148_(),
                    (uuid, current) -> Math.min(200, current == null ? 1 : current + 1));
        }
    }

    private static void restoreGravity(ServerPlayer player, AirStepState state) {
        // gravityOwned limits the restore to once per state. Later calls, or a null state, change
        // nothing.
        if (state == null || !state.gravityOwned) {
            return;
        }
        player.m_20242_(state.previousNoGravity);
        state.gravityOwned = false;
    }

    private static void sync(ServerPlayer player, YukongStatePacket.Phase phase, int tick,
                             int duration, float yaw) {
        // Each packet carries the current m_46467_ value along with tick and duration. Phases with
        // no progress pass 0 and 1.
        ModMessages.sendToTrackingAndSelf(new YukongStatePacket(
                player.m_19879_(), player.m_20148_(), phase, tick, duration,
                player.m_9236_().m_46467_(), yaw
        ), player);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearWithoutSync(player);
            AIRBORNE_TICKS.remove(player.m_20148_());
        }
    }

    /**
     * HIGHEST priority runs this before lower-priority listeners read the distance.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        AirStepState state = STATES.get(player.m_20148_());
        // Applies while any state with fallProtectionArmed exists, including SPENT_AIRBORNE until
        // the landing reset removes the entry.
        if (state == null || !state.fallProtectionArmed) {
            return;
        }
        // YukongFallProtection gets the saved pre-kickoff distance and whether it was already
        // applied. The flag is set after the first fall, so later falls in the same state pass
        // true.
        float permittedFallDistance = YukongFallProtection.permittedDistance(
                state.preKickoffFallDistance, state.preKickoffFallApplied);
        event.setDistance(permittedFallDistance);
        player.f_19789_ = permittedFallDistance;
        state.preKickoffFallApplied = true;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearWithoutSync(player);
            AIRBORNE_TICKS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearToReady(player);
            AIRBORNE_TICKS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearToReady(player);
            AIRBORNE_TICKS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // For online players, only the knockback modifier and gravity are restored before both
        // maps are emptied.
        event.getServer().m_6846_().m_11314_().forEach(player -> {
            updateKnockbackResistance(player, false);
            restoreGravity(player, STATES.get(player.m_20148_()));
        });
        STATES.clear();
        AIRBORNE_TICKS.clear();
    }

    /**
     * Phases in sequence order. All but SPENT_AIRBORNE count as active, and the three STEP phases
     * map to stride indexes 0 to 2.
     */
    private enum Phase {
        CHARGING,
        STEP_ONE,
        STEP_TWO,
        STEP_THREE,
        RECOVERY,
        SPENT_AIRBORNE;

        private boolean isActive() {
            return this != SPENT_AIRBORNE;
        }

        private boolean isStep() {
            return this == STEP_ONE || this == STEP_TWO || this == STEP_THREE;
        }

        private int stepIndex() {
            return switch (this) {
                case STEP_ONE -> 0;
                case STEP_TWO -> 1;
                case STEP_THREE -> 2;
                default -> throw new IllegalStateException("Not a stride phase: " + this);
            };
        }
    }

    /**
     * Mutable per-player state, read and written only by this manager's handlers.
     */
    private static final class AirStepState {
        private Phase phase;
        private int phaseTicks;
        /**
         * Consecutive stable ticks counted while in SPENT_AIRBORNE.
         */
        private int groundedTicks;
        private float lockedYaw;
        private float preKickoffFallDistance;
        /**
         * Set once onFall has passed the pre-kickoff distance to YukongFallProtection.
         */
        private boolean preKickoffFallApplied;
        private boolean fallProtectionArmed;
        private boolean previousNoGravity;
        private boolean gravityOwned;
    }
}
