// Stand-in for Minecraft 1.20.1: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The open container; the game's is a menu, here only whether one is open. */
    public boolean containerOpen;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public void m_6915_() {
        containerOpen = false;
    }
}
