// Stand-in for Minecraft 1.20.1: only what the mod calls.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, List<AABB> solids, List<AABB> water) {
        super(false, solids, water);
        this.server = server;
    }

    @Override
    public Entity m_6815_(int id) {
        // Only listed players are found; the game's finds any entity.
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_19879_() == id).findFirst().orElse(null);
    }
}
