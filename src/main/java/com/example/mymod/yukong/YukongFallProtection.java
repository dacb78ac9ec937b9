package com.example.mymod.yukong;

/** How much of a fall still counts once a sequence has been used. */
public final class YukongFallProtection {
    private YukongFallProtection() {
    }

    /** The fall built up before the kickoff is dealt on the first landing; nothing after it. */
    public static float permittedDistance(float preKickoffFallDistance, boolean preKickoffFallApplied) {
        return preKickoffFallApplied ? 0.0F : preKickoffFallDistance;
    }
}
