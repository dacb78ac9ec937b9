// Stand-in for Minecraft 1.20.1: only what the mod calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);

    private ParticleTypes() {
    }
}
