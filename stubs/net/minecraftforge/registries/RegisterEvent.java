// Stand-in for Forge 47: only what the mod calls.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus once the mods are constructed. */
public class RegisterEvent extends Event {
}
