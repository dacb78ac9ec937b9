// Stand-in for Forge 47: only what the mod calls.
// Not final here: the host lays a new bus for each game it starts.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
