// Stand-in for Minecraft 1.20.1: only what the mod calls.
// The terrain is the host's: a flat floor whose top is y = 0, the boxes and the water placed on it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    private static final AABB FLOOR = new AABB(-3.0e7, -64.0, -3.0e7, 3.0e7, 0.0, 3.0e7);
    public final boolean f_46443_;
    private final List<AABB> solids;
    private final List<AABB> water;
    private long gameTime;

    protected Level(boolean clientSide, List<AABB> solids, List<AABB> water) {
        this.f_46443_ = clientSide;
        this.solids = solids;
        this.water = water;
    }

    public long m_46467_() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public abstract Entity m_6815_(int id);

    public List<AABB> collisions() {
        List<AABB> all = new ArrayList<>(solids);
        all.add(FLOOR);
        return all;
    }

    public boolean inWater(AABB box) {
        return water.stream().anyMatch(box::m_82381_);
    }

    /** A box that only touches, within 1e-7, collides with nothing. */
    public boolean m_45756_(Entity entity, AABB box) {
        AABB inner = new AABB(box.f_82288_ + 1.0e-7, box.f_82289_ + 1.0e-7, box.f_82290_ + 1.0e-7,
                box.f_82291_ - 1.0e-7, box.f_82292_ - 1.0e-7, box.f_82293_ - 1.0e-7);
        return collisions().stream().noneMatch(inner::m_82381_);
    }
}
