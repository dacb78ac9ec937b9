package com.example.mymod.action;

/** The ids under which features hold a player's action lock. */
public final class ActionLockIds {
    public static final String YUKONG_AIR_STEP = "yukong_air_step";

    private ActionLockIds() {
    }
}
