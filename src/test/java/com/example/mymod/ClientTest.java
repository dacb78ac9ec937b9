/*
 * Exercises the client side of the Yukong sequence through a HostedTest harness. The harness
 * records what the server received, received packets, HUD fills, rendered poses, the hand
 * transform, sounds and particles, each with its game time. Tests drive jump input and ticks, then
 * check prediction, input packets, the timeline, the HUD bar, poses, sounds and particles.
 * Expected values come from YukongTuning, YukongMotionProfile and YukongPoseProfile.
 */
package com.example.mymod;

import static com.example.mymod.networking.YukongStatePacket.Phase.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.mymod.networking.YukongInputPacket;
import com.example.mymod.networking.YukongStatePacket;
import com.example.mymod.networking.YukongVisualPacket;
import com.example.mymod.yukong.YukongMotionProfile;
import com.example.mymod.yukong.YukongPoseProfile;
import com.example.mymod.yukong.YukongTuning;
import com.example.mymod.yukong.client.ClientYukongState;
import com.example.mymod.yukong.client.YukongVisualRenderer;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class ClientTest extends HostedTest {
    /**
     * Casts every message the server received to YukongInputPacket.
     */
    private List<YukongInputPacket.Action> sent() {
        return host.serverReceived.stream().map(p -> ((YukongInputPacket) p).action()).toList();
    }

    /**
     * Matches on exact game time, so only particles spawned on that tick are returned.
     */
    private List<Vec3> particlesAt(long gameTime) {
        return host.particles.stream().filter(p -> p.gameTime() == gameTime).map(GameHost.Particle::at).toList();
    }

    @Test
    void secondPressPredictsAndPressesOncePerAirborneCycle() {
        Player local = host.clientCopy(player);
        jumpAndPressAgain(3);
        assertTrue(ClientYukongState.isLocalCharging());
        // Before any server reply, the predicted kickoff already moves the local copy upward at
        // least at the kickoff vertical speed.
        assertTrue(local.m_20184_().f_82480_ >= YukongTuning.KICKOFF_VERTICAL_SPEED);
        host.holdJump(false);
        host.ticks(2);
        // Letting go during the charge sends RELEASE, and the sequence ends CANCELLED.
        assertEquals(List.of(YukongInputPacket.Action.PRESS, YukongInputPacket.Action.RELEASE), sent());
        assertEquals(CANCELLED, lastPhase());
        // Holding jump again before landing adds no packet, so the count stays at two.
        host.holdJump(true);
        host.ticks(2);
        assertEquals(2, sent().size(), "a second kickoff in the same air time");
        host.holdJump(false);
        // After landing and a short wait, a new jump and second press starts another charge.
        while (!local.m_20096_()) {
            host.tick();
        }
        host.ticks(2);
        jumpAndPressAgain(3);
        host.tick();
        assertEquals(CHARGING, lastPhase());
    }

    @Test
    void leavingTheValidContextReleasesButALevelChangeSendsNothing() {
        jumpAndPressAgain(3);
        // Opening a screen mid-charge sends a RELEASE.
        host.minecraft.f_91080_ = new Screen();
        host.ticks(2);
        assertEquals(List.of(YukongInputPacket.Action.PRESS, YukongInputPacket.Action.RELEASE), sent());
        startGame();
        jumpAndPressAgain(3);
        // A dimension change mid-charge sends no RELEASE, yet leaves no local sequence active.
        host.changeDimension(player);
        host.ticks(3);
        assertEquals(List.of(YukongInputPacket.Action.PRESS), sent());
        assertFalse(ClientYukongState.isLocalSequenceActive());
    }

    @Test
    void predictionDrivesTheLocalPlayerWithoutGravityUntilTheSequenceEnds() {
        Player local = host.clientCopy(player);
        kickoff();
        assertTrue(local.m_20068_());
        tickUntil(STEP_TWO);
        host.holdJump(false);
        // Index 1 is stride two. Velocities are compared by their string form, so the prediction
        // must equal the profile exactly, not just come close.
        Vec3 expected = YukongMotionProfile.stepVelocity(1, 0, 0.0F);
        assertEquals(expected.toString(), local.m_20184_().toString());
        tickUntil(RECOVERY);
        host.ticks(3);
        // Three ticks into recovery, the velocity equals recoveryVelocity at tick 3.
        assertEquals(YukongMotionProfile.recoveryVelocity(3, 0.0F).toString(), local.m_20184_().toString());
        tickUntil(SEQUENCE_COMPLETE);
        host.tick();
        assertFalse(local.m_20068_());
    }

    @Test
    void timelineEntriesAreReplacedEndedAndPruned() {
        int id = player.m_19879_();
        long now = host.level().m_46467_();
        // Stride two with 6 of 12 ticks elapsed gives STRIDE, step index 1 and progress 0.5.
        ClientYukongState.accept(new YukongStatePacket(id, player.m_20148_(), STEP_TWO, 6, 12, now, 0.0F));
        assertEquals(new ClientYukongState.HudSample(ClientYukongState.HudPhase.STRIDE, 1, 0.5F),
                ClientYukongState.localHudSample(0.0F));
        // RECOVERY reports step index 2, the last stride, and 7 of 14 ticks gives 0.5.
        ClientYukongState.accept(new YukongStatePacket(id, player.m_20148_(), RECOVERY, 7, 14, now, 0.0F));
        assertEquals(new ClientYukongState.HudSample(ClientYukongState.HudPhase.RECOVERY, 2, 0.5F),
                ClientYukongState.localHudSample(0.0F));
        // READY ends the local timeline, so no HUD sample is left.
        ClientYukongState.accept(new YukongStatePacket(id, player.m_20148_(), READY, 0, 1, now, 0.0F));
        assertNull(ClientYukongState.localHudSample(0.0F));
        ClientYukongState.accept(new YukongStatePacket(id, player.m_20148_(), CHARGING, 0, 10, now - 100, 0.0F));
        ClientYukongState.accept(new YukongStatePacket(id + 1, player.m_20148_(), CHARGING, 0, 10, now, 0.0F));
        // Entry id + 1 still has a pose after accept, so both entries are removed during the
        // following tick, not when accepted.
        assertNotNull(ClientYukongState.pose(id + 1, 0.0F));
        host.tick();
        assertNull(ClientYukongState.pose(id, 0.0F));
        assertNull(ClientYukongState.pose(id + 1, 0.0F));
    }

    @Test
    void hudBarFollowsTheLocalProgress() {
        assertTrue(host.hudFills.isEmpty());
        kickoff();
        host.ticks(4);
        host.render(0.5F);
        // The first two fills are the dark frame and the coloured bar; in each, index 0 is the
        // left edge, 2 the right edge and 4 the colour.
        int[] frame = host.hudFills.get(0);
        int[] bar = host.hudFills.get(1);
        // Four ticks plus a half partial tick is 4.5 of the 10-tick charge: round(81 × 0.45) =
        // round(36.45) = 36 pixels.
        assertEquals(Math.round((frame[2] - frame[0]) * 4.5F / 10.0F), bar[2] - bar[0]);
        tickUntil(STEP_TWO);
        host.ticks(3);
        host.render(0.0F);
        bar = host.hudFills.get(1);
        // Three ticks into stride two's 12 is a quarter: round(81 × 0.25) = round(20.25) = 20
        // pixels.
        assertEquals(Math.round((frame[2] - frame[0]) * 3.0F / 12.0F), bar[2] - bar[0]);
        // The pips for strides one and two take the bar colour; the third stays unlit.
        assertEquals(List.of(bar[4], bar[4], 0x60FFFFFF), host.hudFills.stream().skip(2).map(f -> f[4]).toList());
    }

    @Test
    void playersAreDrawnInTheirPoseFrameAndTheHandPulses() {
        stride();
        host.ticks(4);
        host.render(0.5F);
        // Stride one, 4.5 of its 12 ticks in.
        YukongPoseProfile.Frame frame = YukongPoseProfile.sample(YukongPoseProfile.Phase.STEP, 0, 4.5F / 12.0F);
        // In first person only the hand is moved, by the sway and the negative dip scaled by the
        // pulse.
        Vector3f hand = host.hand.getTranslation(new Vector3f());
        assertEquals(YukongTuning.FIRST_PERSON_SWAY_DISTANCE * frame.firstPersonPulse(), hand.x, 1e-6);
        assertEquals(-YukongTuning.FIRST_PERSON_DIP_DISTANCE * frame.firstPersonPulse(), hand.y, 1e-6);
        // Third person draws the body pose instead.
        host.firstPerson = false;
        host.render(0.5F);
        GameHost.RenderedPose pose = host.poses.get(player.m_19879_());
        assertEquals(frame.walkPosition(), pose.walkPosition(), 1e-4);
        assertEquals(frame.walkSpeed(), pose.walkSpeed(), 1e-6);
        // m31 is the matrix's vertical translation, which comes from bodyLift.
        assertEquals(frame.bodyLift(), pose.transform().m31(), 1e-6);
        Vector3f up = pose.transform().transformDirection(new Vector3f(0.0F, 1.0F, 0.0F));
        // Pitch about X and roll about Z leave the up vector's y at cos(pitch)·cos(roll); the yaw
        // turns around them leave y unchanged.
        assertEquals(Math.cos(Math.toRadians(frame.bodyPitchDegrees())) * Math.cos(Math.toRadians(frame.bodyRollDegrees())),
                up.y, 1e-5);
        assertTrue(up.z > 0.0F, "leans along the locked yaw");
    }

    @Test
    void chargeSoundsOnceAndEachStrideStepsThenRushes() {
        stride();
        tickUntil(RECOVERY);
        List<GameHost.Sound> sounds = host.sounds;
        // Seven sounds: one charge, then a step and its rush for each of three strides, in that
        // interleaved order.
        assertEquals(7, sounds.size());
        assertEquals(YukongTuning.CHARGE_SOUND_VOLUME, sounds.get(0).volume());
        for (int step = 0; step < 3; step++) {
            GameHost.Sound stride = sounds.get(1 + 2 * step);
            GameHost.Sound rush = sounds.get(2 + 2 * step);
            assertEquals(List.of(YukongTuning.stepSoundVolume(step), YukongTuning.stepSoundPitch(step)),
                    List.of(stride.volume(), stride.pitch()));
            assertEquals(List.of(YukongTuning.rushSoundVolume(step), YukongTuning.rushSoundPitch(step)),
                    List.of(rush.volume(), rush.pitch()));
            // Each rush lands exactly RUSH_SOUND_DELAY_TICKS after its step.
            assertEquals(stride.gameTime() + YukongTuning.RUSH_SOUND_DELAY_TICKS, rush.gameTime());
        }
    }

    @Test
    void sigilAndFootholdsAreDrawnAlikeFromTheSamePacket() {
        kickoff();
        host.ticks(5);
        Vec3 feet = host.clientCopy(player).m_20182_();
        List<Vec3> sigil = particlesAt(host.level().m_46467_());
        // All 12 sigil points spawn on the current tick.
        assertEquals(12, sigil.size());
        for (Vec3 point : sigil) {
            // Half the charge: the ring has grown halfway from 0.3 to 1.2.
            assertEquals(0.75, Math.hypot(point.f_82479_ - feet.f_82479_, point.f_82481_ - feet.f_82481_), 1e-6);
        }
        tickUntil(RECOVERY);
        List<YukongVisualPacket> visuals = host.received.stream().filter(YukongVisualPacket.class::isInstance)
                .map(YukongVisualPacket.class::cast).toList();
        for (YukongVisualPacket visual : visuals) {
            // The feet land left, right, left of the stride's heading.
            Vec3 left = YukongMotionProfile.forward(visual.yaw() - 90.0F);
            Vec3 origin = new Vec3(visual.x(), visual.y(), visual.z());
            // Averages, over particles drawn one tick after activation and within 2 blocks of the
            // origin (squared distance under 4), their offset along the left direction.
            double side = host.particles.stream()
                    .filter(p -> p.gameTime() == visual.activationTime() + 1 && p.at().m_82557_(origin) < 4.0)
                    .mapToDouble(p -> (p.at().f_82479_ - origin.f_82479_) * left.f_82479_
                            + (p.at().f_82481_ - origin.f_82481_) * left.f_82481_)
                    .average().orElseThrow();
            // Steps 0 and 2 sit about 0.36 to the left and step 1 about 0.36 to the right; the
            // 0.15 tolerance allows for the random scatter.
            assertEquals(visual.stepIndex() == 1 ? -0.36 : 0.36, side, 0.15);
        }
        YukongVisualPacket first = visuals.get(0);
        // A copy of the first foothold, with the same seed, set to activate one tick from now.
        YukongVisualPacket again = new YukongVisualPacket(first.entityId(), first.playerId(), 0, first.x(), first.y(),
                first.z(), first.yaw(), host.level().m_46467_() + 1, first.seed());
        YukongVisualRenderer.clearTransientState();
        YukongVisualRenderer.accept(again);
        host.tick();
        // The first drawing is kept as a string so the later one can be compared exactly.
        String drawn = particlesAt(host.level().m_46467_()).toString();
        YukongVisualRenderer.accept(again);
        host.changeDimension(player);
        host.tick();
        // The dimension change drops the foothold accepted just before it, so that tick draws
        // nothing.
        assertTrue(particlesAt(host.level().m_46467_()).isEmpty());
        YukongVisualRenderer.accept(again);
        // Resets game time so that the tick lands where the first drawing did; equal strings show
        // the seed alone fixes the points.
        host.level().setGameTime(again.activationTime());
        host.tick();
        assertEquals(drawn, particlesAt(host.level().m_46467_()).toString());
    }
}
