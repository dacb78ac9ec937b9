package com.example.mymod.action;

import net.minecraft.server.level.ServerPlayer;

/** A feature that holds a player's action lock while it runs. */
public interface ActionLockSource {
    String id();

    boolean allows(ActionType action);

    /** Whether registering the lock closes the player's open container. */
    boolean closesContainers();

    /** A lock that is no longer valid is dropped the next time a start is checked. */
    boolean isStillValid(ServerPlayer player);
}
