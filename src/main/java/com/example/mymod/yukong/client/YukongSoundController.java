/*
 * Plays three vanilla sound events at entity positions on the client. The local player's charge
 * sound is played directly through playPredictedCharge. State packets play the charge sound for
 * other players and a step sound for each stride, and each step also queues a rush sound due a
 * fixed number of ticks later. PENDING is shared between onState, which fills it, and the
 * end-of-tick handler, which plays and drains due entries.
 */
package com.example.mymod.yukong.client;

import com.example.mymod.networking.YukongStatePacket;
import com.example.mymod.yukong.YukongTuning;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Plays the game's own sounds for the charge and each stride, at the player they belong to. */
@Mod.EventBusSubscriber(modid = "fantasyweapons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class YukongSoundController {
    private static final SoundEvent CHARGE = SoundEvent.m_262824_(new ResourceLocation("block.respawn_anchor.charge"));
    private static final SoundEvent STEP = SoundEvent.m_262824_(new ResourceLocation("entity.ender_dragon.flap"));
    private static final SoundEvent RUSH = SoundEvent.m_262824_(new ResourceLocation("item.trident.riptide_1"));
    /** Rush sounds still waiting for their game time. */
    private static final List<PendingRush> PENDING = new ArrayList<>();

    private YukongSoundController() {
    }

    /**
     * Plays only when both the local player and the level are present.
     */
    public static void playPredictedCharge() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91073_ != null) {
            play(minecraft.f_91074_, CHARGE, YukongTuning.CHARGE_SOUND_VOLUME, YukongTuning.CHARGE_SOUND_PITCH);
        }
    }

    public static void onState(YukongStatePacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level, or with the entity not loaded on this client, the packet makes no sound
        // and queues no rush.
        Entity entity = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(packet.entityId());
        if (entity == null) {
            return;
        }
        switch (packet.phase()) {
            // The local player's charge already sounded when it was predicted.
            case CHARGING -> {
                if (entity != minecraft.f_91074_) {
                    play(entity, CHARGE, YukongTuning.CHARGE_SOUND_VOLUME, YukongTuning.CHARGE_SOUND_PITCH);
                }
            }
            case STEP_ONE, STEP_TWO, STEP_THREE -> {
                // The three stride phases follow each other in the enum, so this gives 0 to 2.
                int step = packet.phase().ordinal() - YukongStatePacket.Phase.STEP_ONE.ordinal();
                play(entity, STEP, YukongTuning.stepSoundVolume(step), YukongTuning.stepSoundPitch(step));
                // The rush is keyed by entity id rather than the entity, so a player unloaded in
                // the meantime is skipped when the rush falls due. Example: a stride packet at
                // game time 200 queues a rush due at 200 + RUSH_SOUND_DELAY_TICKS.
                PENDING.add(new PendingRush(entity.m_19879_(), step,
                        minecraft.f_91073_.m_46467_() + YukongTuning.RUSH_SOUND_DELAY_TICKS));
            }
            // Recovery, cancel, collision stop, completion, ready and rejected make no sound here.
            default -> {
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Runs only in the END phase and only while a level is loaded; until then, queued rushes
        // wait.
        if (event.phase != TickEvent.Phase.END || minecraft.f_91073_ == null) {
            return;
        }
        long now = minecraft.f_91073_.m_46467_();
        // A due rush is removed whether or not its entity is still present, so no entry lingers. A
        // rush whose dueAt equals now plays on this tick, and one not yet due stays.
        PENDING.removeIf(rush -> {
            if (rush.dueAt() > now) {
                return false;
            }
            Entity entity = minecraft.f_91073_.m_6815_(rush.entityId());
            if (entity != null) {
                play(entity, RUSH, YukongTuning.rushSoundVolume(rush.step()), YukongTuning.rushSoundPitch(rush.step()));
            }
            return true;
        });
    }

    private static void play(Entity entity, SoundEvent sound, float volume, float pitch) {
        Vec3 at = entity.m_20182_();
        // Assumes a loaded level; every caller has checked for one. The sound is placed at the
        // entity's position at this moment.
        Minecraft.m_91087_().f_91073_.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS,
                volume, pitch, false);
    }

    /**
     * dueAt is an absolute game time, not a countdown.
     */
    private record PendingRush(int entityId, int step, long dueAt) {
    }
}
