package com.example.mymod.yukong;

/** When a jump press in the air may start the sequence; the client and the server share it. */
public final class YukongKickoffPolicy {
    private YukongKickoffPolicy() {
    }

    public static boolean hasAirborneTime(int airborneTicks) {
        return airborneTicks >= YukongTuning.MIN_AIRBORNE_TICKS_BEFORE_KICKOFF;
    }

    /** The key must have been let go since takeoff, so the jump that left the ground never counts. */
    public static boolean canUseSecondPress(int airborneTicks, boolean jumpReleasedSinceTakeoff) {
        return hasAirborneTime(airborneTicks) && jumpReleasedSinceTakeoff;
    }
}
