// Stand-in for Minecraft 1.20.1: only what the mod calls.
package net.minecraft.client;

public class KeyMapping {
    private boolean isDown;

    public boolean m_90857_() { return isDown; }
    public void m_7249_(boolean down) { isDown = down; }
}
