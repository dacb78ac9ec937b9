/*
 * Runs at the end of each client tick and turns a fresh jump press while airborne into a predicted
 * Yukong start plus a PRESS packet, and the matching release into a RELEASE packet. Each tick it
 * first resets on a level change, prunes ClientYukongState, updates the airborne counters, applies
 * any predicted sequence velocity and sets the m_20242_ flag while a local sequence exists. Only
 * after that does it do edge detection. All state is static, belongs to the single local player,
 * and is reset when the level or the player goes away.
 */
package com.example.mymod.yukong.client;

import com.example.mymod.MyMod;
import com.example.mymod.networking.ModMessages;
import com.example.mymod.networking.YukongInputPacket;
import com.example.mymod.yukong.YukongKickoffPolicy;
import com.example.mymod.yukong.YukongTuning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Owns local input edge detection, predictive movement ownership, and client-side gravity suppression.
 * It predicts responsiveness only; the server state packets remain authoritative.
 */
@Mod.EventBusSubscriber(modid = "fantasyweapons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class YukongClientInputHandler {
    /**
     * Compared by reference on each tick to detect a level change.
     */
    private static ClientLevel lastLevel;
    private static boolean initialized;
    private static boolean lastJumpDown;
    private static boolean inputOwned;
    /**
     * Allows one kickoff per airborne period and is cleared only after a reliable landing.
     */
    private static boolean usedThisAirborne;
    private static int groundedTicks;
    private static int airborneTicks;
    private static boolean jumpReleasedSinceTakeoff;
    /**
     * Records the player whose m_20242_ flag was overridden and its value before the override, so
     * that value can be written back once.
     */
    private static LocalPlayer gravityOwner;
    private static boolean gravityOwnerPreviousState;

    private YukongClientInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // A new or missing level drops all input and sequence state without sending RELEASE.
        if (minecraft.f_91073_ != lastLevel) {
            restoreLocalGravity();
            reset(false);
            ClientYukongState.clear();
            lastLevel = minecraft.f_91073_;
        }

        ClientYukongState.prune();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            restoreLocalGravity();
            reset(false);
            return;
        }

        boolean jumpDown = minecraft.f_91066_.f_92089_.m_90857_();
        updateAirborneCycle(minecraft, jumpDown);
        applyLocalSequenceMotion(minecraft);
        maintainLocalGravity(minecraft);

        // The first tick after a reset only records the key state, so a key held through the reset
        // is not read as a fresh press.
        if (!initialized) {
            initialized = true;
            lastJumpDown = jumpDown;
            return;
        }

        boolean validContext = minecraft.f_91080_ == null
                && canPredictKickoff(minecraft)
                && YukongKickoffPolicy.canUseSecondPress(airborneTicks, jumpReleasedSinceTakeoff);

        if (!validContext) {
            // If the valid context is lost while the press is owned, the server is still told that
            // the key was released.
            if (inputOwned) {
                sendRelease();
            }
            inputOwned = false;
            lastJumpDown = jumpDown;
            return;
        }

        boolean pressed = jumpDown && !lastJumpDown;
        boolean released = !jumpDown && lastJumpDown;

        // The kickoff is predicted locally before the packet is sent. The flag is applied again
        // now that a sequence entry exists, so the override takes effect on the press tick rather
        // than on the next one.
        if (pressed && !inputOwned && !usedThisAirborne) {
            inputOwned = true;
            usedThisAirborne = true;
            ClientYukongState.predictLocalStart();
            applyPredictedKickoff(minecraft);
            maintainLocalGravity(minecraft);
            ModMessages.sendToServer(new YukongInputPacket(YukongInputPacket.Action.PRESS));
        } else if (released && inputOwned) {
            sendRelease();
            inputOwned = false;
        }

        // Hover shaping runs on every tick of the local charge window, including the press tick,
        // where applyPredictedHover returns early.
        if (ClientYukongState.isLocalCharging()) {
            applyPredictedHover(minecraft);
        } else if (inputOwned) {
            // Charging is no longer active locally, so stop owning the jump input.
            inputOwned = false;
        }

        lastJumpDown = jumpDown;
    }

    private static boolean canPredictKickoff(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        return player != null
                && !player.m_20096_()
                && player.m_6844_(EquipmentSlot.FEET).m_150930_(MyMod.YUKONG_BOOTS.get())
                && !player.m_5833_()
                && !player.m_20159_()
                && !player.m_5803_()
                && !player.m_6069_()
                && !player.m_20072_()
                && !player.m_6147_()
                && !player.m_21255_()
                && !player.m_150110_().f_35935_;
    }

    private static void applyPredictedKickoff(Minecraft minecraft) {
        Vec3 movement = minecraft.f_91074_.m_20184_();
        minecraft.f_91074_.m_20334_(
                movement.f_82479_,
                Math.max(movement.f_82480_, YukongTuning.KICKOFF_VERTICAL_SPEED),
                movement.f_82481_
        );
    }

    private static void applyPredictedHover(Minecraft minecraft) {
        int chargeTick = ClientYukongState.localChargeElapsedTicks();
        // A value of -1 means there is no local charge, and 0 is the press tick, which has already
        // received the kickoff speed.
        if (chargeTick <= 0) {
            return;
        }

        Vec3 movement = minecraft.f_91074_.m_20184_();
        minecraft.f_91074_.m_20334_(
                movement.f_82479_,
                YukongTuning.controlledChargeVerticalSpeed(movement.f_82480_, chargeTick - 1),
                movement.f_82481_
        );
        minecraft.f_91074_.f_19789_ = 0.0F;
    }

    private static void applyLocalSequenceMotion(Minecraft minecraft) {
        Vec3 predicted = ClientYukongState.localSequenceVelocity();
        // A null result, during the charge window or with no entry, leaves movement alone;
        // otherwise the prediction replaces the whole velocity rather than adding to it.
        if (predicted == null) {
            return;
        }

        minecraft.f_91074_.f_108618_.f_108566_ = 0.0F;
        minecraft.f_91074_.f_108618_.f_108567_ = 0.0F;
        minecraft.f_91074_.f_108618_.f_108572_ = false;
        minecraft.f_91074_.m_20256_(predicted);
        minecraft.f_91074_.f_19789_ = 0.0F;
    }

    private static void sendRelease() {
        ModMessages.sendToServer(new YukongInputPacket(YukongInputPacket.Action.RELEASE));
    }

    private static void updateAirborneCycle(Minecraft minecraft, boolean jumpDown) {
        // A tick counts as stable when m_20096_ holds, or when m_20072_ holds while the vertical
        // speed is under 0.08 in either direction.
        boolean stable = minecraft.f_91074_.m_20096_()
                || (minecraft.f_91074_.m_20072_()
                && Math.abs(minecraft.f_91074_.m_20184_().f_82480_) < 0.08D);

        if (stable) {
            groundedTicks++;
            airborneTicks = 0;
            jumpReleasedSinceTakeoff = false;
            // Two stable ticks in a row are needed before another kickoff is allowed, so touching
            // down for a single tick does not re-arm it.
            if (groundedTicks >= YukongTuning.RELIABLE_LANDING_TICKS) {
                usedThisAirborne = false;
            }
        } else {
            groundedTicks = 0;
            // Capped at 200 so the counter stops growing during long flights.
            airborneTicks = Math.min(200, airborneTicks + 1);
            if (!jumpDown) {
                jumpReleasedSinceTakeoff = true;
            }
        }
    }

    private static void maintainLocalGravity(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        if (player != null && ClientYukongState.isLocalSequenceActive()) {
            // A different player instance first has the old one's value restored. The prior value
            // is saved only when ownership is taken, so later ticks never overwrite it with true.
            if (gravityOwner != player) {
                restoreLocalGravity();
                gravityOwner = player;
                gravityOwnerPreviousState = player.m_20068_();
            }
            player.m_20242_(true);
        } else {
            restoreLocalGravity();
        }
    }

    private static void restoreLocalGravity() {
        if (gravityOwner == null) {
            return;
        }

        gravityOwner.m_20242_(gravityOwnerPreviousState);
        gravityOwner = null;
        gravityOwnerPreviousState = false;
    }

    private static void reset(boolean notifyServer) {
        // RELEASE is sent only when requested and a press is still owned; both shown callers pass
        // false.
        if (notifyServer && inputOwned) {
            sendRelease();
        }
        initialized = false;
        lastJumpDown = false;
        inputOwned = false;
        usedThisAirborne = false;
        groundedTicks = 0;
        airborneTicks = 0;
        jumpReleasedSinceTakeoff = false;
    }
}
