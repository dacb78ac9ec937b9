package com.example.mymod.yukong.client;

import com.example.mymod.yukong.YukongPoseProfile;
import com.example.mymod.yukong.YukongTuning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.joml.Quaternionf;

/** Draws what ClientYukongState samples: the local HUD bar, and the pose of each player in a sequence. */
@Mod.EventBusSubscriber(modid = "fantasyweapons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class YukongRenderHandler {
    private static final int BAR_WIDTH = 81;

    private YukongRenderHandler() {
    }

    /** A bar above the hotbar, and under it one pip per stride, lit up to the stride in progress. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        ClientYukongState.HudSample sample = ClientYukongState.localHudSample(event.getPartialTick());
        if (sample == null) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int left = graphics.m_280182_() / 2 - BAR_WIDTH / 2;
        int top = graphics.m_280206_() - 56;
        int colour = switch (sample.phase()) {
            case CHARGE -> 0xFF6FD8FF;
            case STRIDE -> 0xFFFFD166;
            case RECOVERY -> 0xFF9BE88A;
        };
        graphics.m_280509_(left, top, left + BAR_WIDTH, top + 3, 0x90000000);
        graphics.m_280509_(left, top, left + Math.round(BAR_WIDTH * sample.progress()), top + 3, colour);
        for (int step = 0; step < 3; step++) {
            boolean lit = sample.phase() != ClientYukongState.HudPhase.CHARGE && step <= sample.stepIndex();
            graphics.m_280509_(left + step * 28, top + 5, left + step * 28 + 25, top + 7, lit ? colour : 0x60FFFFFF);
        }
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        float partialTick = event.getPartialTick();
        ClientYukongState.PoseSample sample = ClientYukongState.pose(event.getEntity().m_19879_(), partialTick);
        if (sample == null) {
            return;
        }
        YukongPoseProfile.Frame frame = YukongPoseProfile.sample(sample.phase(), sample.stepIndex(), sample.progress());
        WalkAnimationState walk = event.getEntity().f_267362_;
        walk.m_267771_(frame.walkSpeed());
        walk.f_267406_ = frame.walkSpeed();
        // The model reads the position less the speed still to come this tick, so that is added back.
        walk.f_267358_ = frame.walkPosition() + frame.walkSpeed() * (1.0F - partialTick);
        // Pitch leans along the locked stride heading and roll tilts across it, whatever the body's yaw.
        float yaw = (float) Math.toRadians(sample.lockedYaw());
        event.getPoseStack().m_85837_(0.0, frame.bodyLift(), 0.0);
        event.getPoseStack().m_252781_(new Quaternionf().rotationY(-yaw)
                .rotateX((float) Math.toRadians(frame.bodyPitchDegrees()))
                .rotateZ((float) Math.toRadians(frame.bodyRollDegrees()))
                .rotateY(yaw));
    }

    /** Only fired in first person: the hand sways, dips and rolls with each stride's pulse. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientYukongState.PoseSample sample = minecraft.f_91074_ == null ? null
                : ClientYukongState.pose(minecraft.f_91074_.m_19879_(), event.getPartialTick());
        if (sample == null) {
            return;
        }
        float pulse = YukongPoseProfile.sample(sample.phase(), sample.stepIndex(), sample.progress()).firstPersonPulse();
        event.getPoseStack().m_85837_(YukongTuning.FIRST_PERSON_SWAY_DISTANCE * pulse,
                -YukongTuning.FIRST_PERSON_DIP_DISTANCE * pulse, 0.0);
        event.getPoseStack().m_252781_(new Quaternionf().rotationZ(
                (float) Math.toRadians(YukongTuning.FIRST_PERSON_ROLL_DEGREES * pulse)));
    }
}
