// Stand-in for Minecraft 1.20.1: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22278_ = new Attribute(0.0) { };

    private Attributes() {
    }
}
