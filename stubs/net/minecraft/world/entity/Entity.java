// Stand-in for Minecraft 1.20.1: only what the mod calls.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private boolean onGround;
    private boolean noGravity;
    protected boolean wasTouchingWater;
    public float f_19789_;
    public boolean f_19864_;
    /** What the game works out from poses, blocks, vehicles and game modes; the host sets it. */
    public boolean swimming, sleeping, climbing, gliding, riding, spectator;

    protected Entity(Level level) {
        this.level = level;
    }

    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public Vec3 m_20182_() { return position; }
    public void m_6021_(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 movement) { deltaMovement = movement; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_20072_() { return wasTouchingWater; }
    public boolean m_6069_() { return swimming; }
    public boolean m_20159_() { return riding; }
    public boolean m_5833_() { return spectator; }
    /**
     * Always true here; the game's entity is alive only until it is removed.
     */
    public boolean m_6084_() { return true; }

    /** A player-sized box standing on the position. */
    public AABB m_20191_() {
        return new AABB(position.f_82479_ - 0.3, position.f_82480_, position.f_82481_ - 0.3,
                position.f_82479_ + 0.3, position.f_82480_ + 1.8, position.f_82481_ + 0.3);
    }

    /** Moves axis by axis (Y, X, Z) up to the level's collision, then accounts the fall. */
    public void m_6478_(MoverType type, Vec3 movement) {
        List<AABB> solids = level.collisions();
        AABB box = m_20191_();
        // The move type is ignored, X always clips before Z and nothing steps up; the game clips Z
        // first when it is the longer horizontal move and lifts players up low ledges.
        double dy = clip(solids, box, 1, movement.f_82480_);
        box = box.m_82386_(0.0, dy, 0.0);
        double dx = clip(solids, box, 0, movement.f_82479_);
        box = box.m_82386_(dx, 0.0, 0.0);
        double dz = clip(solids, box, 2, movement.f_82481_);
        position = position.m_82520_(dx, dy, dz);
        onGround = movement.f_82480_ < 0.0 && dy != movement.f_82480_;
        deltaMovement = new Vec3(dx != movement.f_82479_ ? 0.0 : deltaMovement.f_82479_,
                dy != movement.f_82480_ ? 0.0 : deltaMovement.f_82480_,
                dz != movement.f_82481_ ? 0.0 : deltaMovement.f_82481_);
        if (onGround) {
            if (f_19789_ > 0.0F) {
                causeFallDamage(f_19789_);
            }
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }

    protected void causeFallDamage(float distance) {
    }

    private static double clip(List<AABB> solids, AABB box, int axis, double distance) {
        double[] moving = bounds(box);
        for (AABB solid : solids) {
            double[] still = bounds(solid);
            boolean across = true;
            for (int other = 0; other < 3; other++) {
                across &= other == axis || moving[other] < still[other + 3] - 1.0e-7
                        && moving[other + 3] > still[other] + 1.0e-7;
            }
            if (across && distance > 0.0 && moving[axis + 3] <= still[axis] + 1.0e-7) {
                distance = Math.min(distance, still[axis] - moving[axis + 3]);
            } else if (across && distance < 0.0 && moving[axis] >= still[axis + 3] - 1.0e-7) {
                distance = Math.max(distance, still[axis + 3] - moving[axis]);
            }
        }
        return distance;
    }

    private static double[] bounds(AABB box) {
        return new double[] {box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_};
    }
}
