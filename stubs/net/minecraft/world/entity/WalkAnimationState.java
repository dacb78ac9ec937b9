// Stand-in for Minecraft 1.20.1: only what the mod calls.
// position and speedOld are public through the mod's META-INF/accesstransformer.cfg.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    public float f_267406_;
    private float f_267371_;
    public float f_267358_;

    public void m_267771_(float speed) { f_267371_ = speed; }
    public float m_267711_(float partialTick) { return Mth.m_14179_(partialTick, f_267406_, f_267371_); }
    public float m_267590_(float partialTick) { return f_267358_ - f_267371_ * (1.0F - partialTick); }
}
