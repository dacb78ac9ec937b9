// Stand-in for Minecraft 1.20.1: only what the mod calls.
// What is filled is kept in fills (x1, y1, x2, y2, colour) for the host to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<int[]> fills = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_280182_() { return width; }
    public int m_280206_() { return height; }
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) { fills.add(new int[] {x1, y1, x2, y2, colour}); }
}
