/*
 * Keeps two kinds of short-lived client visuals and redraws them as particles at the end of each
 * client tick. A CHARGING state packet starts a sigil ring for its entity, and the ring's radius
 * follows that entity's charge progress. Each visual packet adds a foothold: a set of points
 * computed once from the packet's seed and shown from its activation time until it expires.
 * clearTransientState drops both at once, and only points within VISUAL_RENDER_DISTANCE of the
 * local player are spawned.
 */
package com.example.mymod.yukong.client;

import com.example.mymod.networking.YukongStatePacket;
import com.example.mymod.networking.YukongVisualPacket;
import com.example.mymod.yukong.YukongMotionProfile;
import com.example.mymod.yukong.YukongTuning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Draws the charge sigil and the stride footholds with the game's own particles, each client tick. */
@Mod.EventBusSubscriber(modid = "fantasyweapons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class YukongVisualRenderer {
    /**
     * Sigil points are spaced evenly around the circle, so twelve give one every 30 degrees.
     */
    private static final int SIGIL_POINTS = 12;
    private static final int FOOTHOLD_POINTS = 6;
    /** Entity id to the game time its CHARGING packet arrived. */
    private static final Map<Integer, Long> SIGILS = new HashMap<>();
    private static final List<Foothold> FOOTHOLDS = new ArrayList<>();

    private YukongVisualRenderer() {
    }

    public static void onState(YukongStatePacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (packet.phase() == YukongStatePacket.Phase.CHARGING && level != null) {
            // A repeated CHARGING packet for the same entity restarts its sigil lifetime from the
            // current time.
            SIGILS.put(packet.entityId(), level.m_46467_());
        }
    }

    /**
     * Strides land left, right, left, as YukongPoseProfile's contacts do. The scatter comes only
     * from the packet's seed, so every client places the same points.
     */
    public static void accept(YukongVisualPacket packet) {
        // Even step indices, 0 and 2, turn 90 degrees to the left of the stride heading, and step
        // 1 turns to the right. The centre is then moved FOOTHOLD_LATERAL_OFFSET that way.
        float sideYaw = packet.yaw() + (packet.stepIndex() % 2 == 0 ? -90.0F : 90.0F);
        Vec3 centre = new Vec3(packet.x(), packet.y(), packet.z())
                .m_82549_(YukongMotionProfile.forward(sideYaw).m_82490_(YukongTuning.FOOTHOLD_LATERAL_OFFSET));
        // Each point takes three draws in a fixed order, so changing the draw order or the point
        // count changes every point for the same seed.
        Random random = new Random(packet.seed());
        List<Vec3> points = new ArrayList<>();
        for (int i = 0; i < FOOTHOLD_POINTS; i++) {
            // Points scatter up to 0.25 blocks either way on x and z, and rise up to 0.1 blocks
            // above the centre.
            points.add(centre.m_82520_((random.nextDouble() - 0.5) * 0.5, random.nextDouble() * 0.1,
                    (random.nextDouble() - 0.5) * 0.5));
        }
        // A foothold may arrive before its activation time. It is stored now and drawn only once
        // game time reaches that time.
        FOOTHOLDS.add(new Foothold(packet.activationTime(), points));
    }

    public static void clearTransientState() {
        SIGILS.clear();
        FOOTHOLDS.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Needs the local player as well as the level, because the player's position is the
        // distance reference for every particle.
        if (event.phase != TickEvent.Phase.END || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        ClientLevel level = minecraft.f_91073_;
        Vec3 camera = minecraft.f_91074_.m_20182_();
        long now = level.m_46467_();
        // Expired sigils are removed before drawing, so one started exactly
        // CHARGE_SIGIL_LIFETIME_TICKS ago is not drawn this tick.
        SIGILS.values().removeIf(start -> now - start >= YukongTuning.CHARGE_SIGIL_LIFETIME_TICKS);
        SIGILS.keySet().forEach(entityId -> {
            Entity entity = level.m_6815_(entityId);
            // A sigil whose entity is not loaded is skipped but kept until it expires.
            if (entity == null) {
                return;
            }
            // The ring widens as the charge fills.
            double radius = 0.3 + 0.9 * ClientYukongState.progress(entityId, 0.0F);
            // Example: at progress 0.5 the radius is 0.3 + 0.45 = 0.75 blocks, and the points sit
            // 0.05 above the entity's feet.
            for (int i = 0; i < SIGIL_POINTS; i++) {
                double angle = Math.PI * 2.0 * i / SIGIL_POINTS;
                spawn(level, camera, entity.m_20182_().m_82520_(Math.cos(angle) * radius, 0.05, Math.sin(angle) * radius));
            }
        });
        // A foothold shows from activationTime up to, but not including, activationTime +
        // FOOTHOLD_LIFETIME_TICKS.
        FOOTHOLDS.removeIf(foothold -> now >= foothold.activationTime() + YukongTuning.FOOTHOLD_LIFETIME_TICKS);
        // The stored points are reused, so an active foothold spawns the same particles on every
        // tick it lasts.
        FOOTHOLDS.stream().filter(foothold -> now >= foothold.activationTime())
                .forEach(foothold -> foothold.points().forEach(point -> spawn(level, camera, point)));
    }

    private static void spawn(ClientLevel level, Vec3 camera, Vec3 at) {
        // Compares squared distances, so no square root is taken; a point exactly at the limit
        // still spawns.
        if (at.m_82557_(camera) <= YukongTuning.VISUAL_RENDER_DISTANCE * YukongTuning.VISUAL_RENDER_DISTANCE) {
            level.m_7106_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_, 0.0, 0.0, 0.0);
        }
    }

    private record Foothold(long activationTime, List<Vec3> points) {
    }
}
