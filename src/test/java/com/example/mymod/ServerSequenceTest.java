/*
 * Plays whole Yukong boots sequences on the game host and checks them through the
 * YukongStatePacket phases the client has received, read back with lastPhase() and states() from
 * HostedTest. Each test starts from the HostedTest fixture, a fresh game with one booted player on
 * the floor. It reaches the phase it needs through the kickoff() and stride() helpers, which press
 * jump at set ticks. The tests cover rejected presses, the charge hover, three strides along a yaw
 * locked at each stride's start, recovery and landing, walls, cancellation, fall damage, leaving
 * the world, action locks and the motion solver.
 */
package com.example.mymod;

import static com.example.mymod.networking.YukongStatePacket.Phase.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.mymod.action.ActionLockIds;
import com.example.mymod.action.ActionLockManager;
import com.example.mymod.action.ActionLockSource;
import com.example.mymod.action.ActionType;
import com.example.mymod.networking.ModMessages;
import com.example.mymod.networking.YukongInputPacket;
import com.example.mymod.networking.YukongStatePacket;
import com.example.mymod.networking.YukongVisualPacket;
import com.example.mymod.yukong.YukongAirStepManager;
import com.example.mymod.yukong.YukongFallProtection;
import com.example.mymod.yukong.YukongMotionProfile;
import com.example.mymod.yukong.YukongMotionSolver;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class ServerSequenceTest extends HostedTest {
    /**
     * The player's knockback resistance; the tests expect 0.90 while a stride runs and 0.0 once
     * the sequence ends, is cancelled or the server stops.
     */
    private double resistance() {
        return player.m_21051_(Attributes.f_22278_).m_22135_();
    }

    /**
     * Sends the press straight to the server, not through the jump key, and ticks once so the
     * reply is in host.received before lastPhase() reads it.
     */
    private void press() {
        ModMessages.sendToServer(new YukongInputPacket(YukongInputPacket.Action.PRESS));
        host.tick();
    }

    @Test
    void modLoadsWithItsBootsAndResources() {
        assertEquals(EquipmentSlot.FEET, ((ArmorItem) MyMod.YUKONG_BOOTS.get()).m_40402_());
        for (String resource : List.of("pack.mcmeta", "assets/fantasyweapons/lang/en_us.json",
                "assets/fantasyweapons/models/item/yukong_boots.json",
                "assets/fantasyweapons/textures/item/yukong_boots.png")) {
            // The resource path doubles as the failure message, naming the one that is missing.
            assertNotNull(MyMod.class.getClassLoader().getResource(resource), resource);
        }
    }

    @Test
    void secondPressInTheAirStartsTheCharge() {
        jumpAndPressAgain(6);
        // Six ticks of air put the jump past its peak, so fall distance has begun counting before
        // the charge starts.
        assertTrue(player.f_19789_ > 0.0F);
        // One more tick for the server's CHARGING reply to reach the client.
        host.tick();
        assertEquals(CHARGING, lastPhase());
        assertTrue(YukongAirStepManager.isCharging(player));
        // The charge switches gravity off, gives an upward speed of at least 0.58, wipes the fall
        // so far and holds an action lock that keeps other actions from starting.
        assertTrue(player.m_20068_());
        assertTrue(player.m_20184_().f_82480_ >= 0.58);
        assertEquals(0.0F, player.f_19789_);
        assertFalse(ActionLockManager.canStart(player, "another_action"));
    }

    @Test
    void pressIsRejectedOutsideTheRules() {
        // Each press gets exactly one REJECTED reply: three here, then one for each of the six
        // contexts, which makes the 9 counted at the end.
        press();
        assertEquals(REJECTED, lastPhase(), "on the ground");
        host.holdJump(true);
        host.tick();
        host.holdJump(false);
        // Only one tick has passed since the jump, which is still too early.
        press();
        assertEquals(REJECTED, lastPhase(), "too early");
        host.wear(player, ItemStack.f_41583_);
        press();
        assertEquals(REJECTED, lastPhase(), "without boots");
        host.wear(player, new ItemStack(MyMod.YUKONG_BOOTS.get()));
        // Climbing comes last: it also restarts the airborne count.
        List<Consumer<Boolean>> contexts = List.of(on -> player.m_150110_().f_35935_ = on,
                on -> player.swimming = on, on -> player.riding = on, on -> player.gliding = on,
                on -> player.sleeping = on, on -> player.climbing = on);
        for (Consumer<Boolean> context : contexts) {
            // Each context is on for one press only and then off again, so each rejection comes
            // from that context alone.
            context.accept(true);
            press();
            assertEquals(REJECTED, lastPhase());
            context.accept(false);
        }
        // All of these checks run inside the one jump: the player has not landed yet.
        assertFalse(player.m_20096_());
        assertEquals(9, states().size());
    }

    @Test
    void chargeHoversTenTicksFollowingTheViewAndRepeatsItsProgress() {
        kickoff();
        // The 370-degree turn comes back as a locked yaw of 10 at STEP_ONE, since 370 wraps to 10
        // in [-180, 180).
        host.turn(player, 370.0F);
        host.ticks(2);
        // A press during the charge neither restarts nor ends it: the reply repeats the progress
        // so far, 3 elapsed ticks.
        press();
        assertEquals(CHARGING, lastPhase());
        assertEquals(3, states().get(states().size() - 1).elapsedTicks());
        for (int tick = 4; tick <= 10; tick++) {
            double y = player.m_20182_().f_82480_;
            host.tick();
            double rise = player.m_20182_().f_82480_ - y;
            // With gravity off, each hover tick may rise at most 0.105 or sink at most 0.045.
            assertTrue(rise >= -0.045 && rise <= 0.105, "hover at charge tick " + tick + ": " + rise);
            // Charging holds through tick 9 and ends on tick 10, when the first stride begins.
            assertEquals(tick < 10, YukongAirStepManager.isCharging(player));
        }
        assertEquals(STEP_ONE, lastPhase());
        assertEquals(10.0F, states().get(states().size() - 1).lockedYaw());
    }

    @Test
    void threeStridesAlongTheYawCapturedAtEachStart() {
        stride();
        assertEquals(0.90, resistance(), 1e-9);
        for (int tick = 0; tick < 36; tick++) {
            // The turns land while a stride runs and only show in the next stride, so strides two
            // and three lock 90 and -45; each tick's expected move follows the yaw of the latest
            // state packet.
            if (tick == 1 || tick == 13) {
                host.turn(player, tick == 1 ? 90.0F : -45.0F);
            }
            YukongStatePacket stride = states().get(states().size() - 1);
            Vec3 before = player.m_20182_();
            host.tick();
            // Each tick of a stride moves the player exactly 1.85 blocks horizontally along the
            // locked yaw, checked per axis to 1e-6.
            Vec3 expected = YukongMotionProfile.forward(stride.lockedYaw()).m_82490_(1.85);
            assertEquals(expected.f_82479_, player.m_20182_().f_82479_ - before.f_82479_, 1e-6);
            assertEquals(expected.f_82481_, player.m_20182_().f_82481_ - before.f_82481_, 1e-6);
        }
        // skip(1) drops the CHARGING packet that kickoff() left; 36 ticks carry all three strides
        // into RECOVERY.
        assertEquals(List.of(STEP_ONE, STEP_TWO, STEP_THREE, RECOVERY),
                states().stream().skip(1).map(YukongStatePacket::phase).toList());
        assertEquals(List.of(0.0F, 90.0F, -45.0F), states().stream().skip(1).limit(3)
                .map(YukongStatePacket::lockedYaw).toList());
        // One visual packet per stride, indexed from 0.
        assertEquals(List.of(0, 1, 2), host.received.stream().filter(YukongVisualPacket.class::isInstance)
                .map(p -> ((YukongVisualPacket) p).stepIndex()).toList());
        assertEquals(0.0, resistance());
    }

    @Test
    void recoveryEasesOutThenOnlyAStableLandingFreesTheBoots() {
        stride();
        tickUntil(RECOVERY);
        // On the fourteenth tick of recovery the step has eased from a stride's 1.85 down to about
        // 0.38, and the same tick sends SEQUENCE_COMPLETE.
        host.ticks(13);
        Vec3 before = player.m_20182_();
        host.tick();
        Vec3 moved = player.m_20182_().m_82549_(before.m_82490_(-1.0));
        assertEquals(0.38, Math.hypot(moved.f_82479_, moved.f_82481_), 0.01);
        assertEquals(SEQUENCE_COMPLETE, lastPhase());
        // Completing a sequence does not free the boots while the player is still airborne; only
        // landing gives READY.
        press();
        assertEquals(REJECTED, lastPhase(), "still falling from the last sequence");
        tickUntil(READY);
        assertTrue(player.m_20096_());
        kickoff();
        assertEquals(CHARGING, lastPhase());
    }

    @Test
    void landingInCalmWaterAlsoReturnsToReady() {
        // A raised 3 by 3 platform to start from, with a wide pool 9 deep from z = 40 onward,
        // ahead of yaw 0.
        host.placeBox(new AABB(-1.0, 0.0, -1.0, 2.0, 10.0, 2.0));
        host.placeWater(new AABB(-100.0, 0.0, 40.0, 100.0, 9.0, 200.0));
        player.m_6021_(0.5, 10.0, 0.5);
        // Both the server player and its client copy are moved up, so both sides start from the
        // platform top.
        host.clientCopy(player).m_6021_(0.5, 10.0, 0.5);
        host.ticks(2);
        stride();
        tickUntil(READY);
        // So READY can come from water contact alone, without ground contact.
        assertTrue(player.m_20072_() && !player.m_20096_());
    }

    @Test
    void strideIntoAWallStopsAtTheLastFreePoint() {
        // A wall across z 12 to 13 in the stride's path; the front face of the player's box must
        // stop at or short of 12, by less than 0.45.
        host.placeBox(new AABB(-5.0, 0.0, 12.0, 5.0, 10.0, 13.0));
        stride();
        tickUntil(COLLISION_STOP);
        double front = player.m_20191_().f_82293_;
        assertTrue(front <= 12.0 && front > 12.0 - 0.45, "front at " + front);
        assertEquals(0.0, player.m_20184_().f_82479_);
        assertEquals(0.0, player.m_20184_().f_82481_);
    }

    @Test
    void landingDuringAStrideKeepsNoSpeed() {
        stride();
        host.tick();
        // Forces ground contact mid-stride by moving the player 10 blocks down, which the floor
        // clips.
        player.m_6478_(MoverType.SELF, new Vec3(0.0, -10.0, 0.0));
        host.tick();
        assertEquals(SEQUENCE_COMPLETE, lastPhase());
        assertEquals(0.0, player.m_20184_().f_82479_);
        assertEquals(0.0, player.m_20184_().f_82481_);
        assertTrue(player.m_20184_().f_82480_ <= 0.0);
    }

    @Test
    void takingTheBootsOffCancelsAndRestoresGravityAndResistance() {
        stride();
        host.wear(player, ItemStack.f_41583_);
        host.tick();
        assertEquals(CANCELLED, lastPhase());
        assertFalse(player.m_20068_());
        assertEquals(0.0, resistance());
    }

    @Test
    void landingAfterASequenceDealsOnlyTheFallBeforeTheKickoff() {
        // Both sides start 30 blocks up, and 12 ticks of falling come before the jump key is held.
        player.m_6021_(0.5, 30.0, 0.5);
        host.clientCopy(player).m_6021_(0.5, 30.0, 0.5);
        host.ticks(12);
        // Jump held in mid-air counts as the press; CHARGING arrives two ticks later.
        host.holdJump(true);
        host.ticks(2);
        assertEquals(CHARGING, lastPhase());
        // fallen is the drop before the kickoff, the only part the landing may count.
        double fallen = 30.0 - player.m_20182_().f_82480_;
        tickUntil(STEP_ONE);
        host.holdJump(false);
        tickUntil(READY);
        // Damage is ceil(fallen - 3) from 20 health: a drop of 5.2 before the kickoff would cost 3
        // and leave 17, however far the strides and the final fall go.
        assertEquals(20.0F - (float) Math.ceil(fallen - 3.0), player.m_21223_());
        // With its second argument true, permittedDistance gives 0 for a distance of 8.
        assertEquals(0.0F, YukongFallProtection.permittedDistance(8.0F, true), "a second landing");
    }

    @Test
    void deathAndLogoutDropTheStateWithoutAPacket() {
        List<BiConsumer<GameHost, ServerPlayer>> leaving = List.of(GameHost::kill, GameHost::logout);
        for (BiConsumer<GameHost, ServerPlayer> leave : leaving) {
            // A fresh game for each way of leaving, since the player is gone afterwards.
            startGame();
            kickoff();
            int packets = host.received.size();
            leave.accept(host, player);
            host.tick();
            assertFalse(YukongAirStepManager.isCharging(player));
            assertFalse(player.m_20068_());
            // The state is dropped without a reply: the client receives no further packet.
            assertEquals(packets, host.received.size());
        }
    }

    @Test
    void respawnAndDimensionChangeSendReady() {
        List<BiConsumer<GameHost, ServerPlayer>> moves = List.of(GameHost::respawn, GameHost::changeDimension);
        for (BiConsumer<GameHost, ServerPlayer> move : moves) {
            startGame();
            kickoff();
            move.accept(host, player);
            host.tick();
            // Unlike death or logout, these moves send READY.
            assertEquals(READY, lastPhase());
            assertFalse(YukongAirStepManager.isCharging(player));
        }
    }

    @Test
    void serverStopRestoresThePlayersStillListed() {
        stride();
        // Stopping the server restores gravity and resistance at once and sends nothing, even over
        // 5 more ticks.
        host.stop();
        assertFalse(player.m_20068_());
        assertEquals(0.0, resistance());
        int packets = host.received.size();
        host.ticks(5);
        assertEquals(packets, host.received.size());
    }

    @Test
    void actionLocksBlockOtherStartsUntilTheyTurnInvalid() {
        // A one-element array so the anonymous source can read a validity the test flips later.
        boolean[] valid = {true};
        ActionLockSource other = new ActionLockSource() {
            @Override public String id() { return "other"; }
            @Override public boolean allows(ActionType action) { return false; }
            @Override public boolean closesContainers() { return true; }
            @Override public boolean isStillValid(ServerPlayer holder) { return valid[0]; }
        };
        player.containerOpen = true;
        ActionLockManager.register(player, other);
        // Registering a source whose closesContainers() is true closes the open container.
        assertFalse(player.containerOpen);
        assertFalse(ActionLockManager.canStart(player, ActionLockIds.YUKONG_AIR_STEP));
        valid[0] = false;
        // Once isStillValid turns false, the lock stops blocking, without being unregistered.
        assertTrue(ActionLockManager.canStart(player, ActionLockIds.YUKONG_AIR_STEP));
    }

    @Test
    void recoveryIsStoppedByWallsButNotByTheGround() {
        // The player stands on the floor, so the downward part meets the ground at once.
        Vec3 forwardAndDown = new Vec3(0.0, -0.1, 1.0);
        assertTrue(YukongMotionSolver.solve(player, forwardAndDown).stopped());
        assertFalse(YukongMotionSolver.solveRecovery(player, forwardAndDown).stopped());
        // A box from z 1.0, 0.2 ahead of the front of the player's box at 0.8, which solveRecovery
        // does stop at.
        host.placeBox(new AABB(-1.0, 0.0, 1.0, 2.0, 2.0, 2.0));
        assertTrue(YukongMotionSolver.solveRecovery(player, forwardAndDown).stopped());
    }
}
