// Stand-in for Minecraft 1.20.1: only what the mod calls.
// Sounds and particles go to the host's lists instead of a speaker and a screen.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import standin.GameHost;

public class ClientLevel extends Level {
    public final List<Player> players = new ArrayList<>();

    public ClientLevel(List<AABB> solids, List<AABB> water) {
        super(true, solids, water);
    }

    @Override
    public Entity m_6815_(int id) {
        // Only players in the list are found; the game's level finds any entity it holds.
        return players.stream().filter(p -> p.m_19879_() == id).findFirst().orElse(null);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                        float pitch, boolean distanceDelay) {
        GameHost.current().sounds.add(new GameHost.Sound(sound.m_11660_().toString(), new Vec3(x, y, z),
                volume, pitch, m_46467_()));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Particle speed is dropped.
        GameHost.current().particles.add(new GameHost.Particle(particle, new Vec3(x, y, z), m_46467_()));
    }
}
