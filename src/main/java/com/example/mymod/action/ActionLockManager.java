package com.example.mymod.action;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The action locks each player holds, by id. One feature at a time may hold a player. */
public final class ActionLockManager {
    private static final Map<UUID, Map<String, ActionLockSource>> LOCKS = new HashMap<>();

    private ActionLockManager() {
    }

    public static void register(ServerPlayer player, ActionLockSource source) {
        LOCKS.computeIfAbsent(player.m_20148_(), uuid -> new LinkedHashMap<>()).put(source.id(), source);
        if (source.closesContainers()) {
            player.m_6915_();
        }
    }

    public static void remove(ServerPlayer player, String id) {
        Map<String, ActionLockSource> held = LOCKS.get(player.m_20148_());
        if (held != null) {
            held.remove(id);
            if (held.isEmpty()) {
                LOCKS.remove(player.m_20148_());
            }
        }
    }

    /** Locks that report themselves invalid are dropped first; any other lock still held blocks. */
    public static boolean canStart(ServerPlayer player, String id) {
        Map<String, ActionLockSource> held = LOCKS.get(player.m_20148_());
        if (held == null) {
            return true;
        }
        held.values().removeIf(lock -> !lock.isStillValid(player));
        return held.keySet().stream().allMatch(id::equals);
    }
}
