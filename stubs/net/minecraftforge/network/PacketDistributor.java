// Stand-in for Forge 47: only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

/**
 * The target here holds only the entity, unlike Forge, whose target carries a function that sends
 * the packet.
 */
public class PacketDistributor<T extends Entity> {
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> entity) {
        return new PacketTarget(entity.get());
    }

    public record PacketTarget(Entity entity) {
    }
}
