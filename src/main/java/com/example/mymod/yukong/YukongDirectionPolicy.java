package com.example.mymod.yukong;

import net.minecraft.util.Mth;

/** The yaw a stride is locked to. */
public final class YukongDirectionPolicy {
    private YukongDirectionPolicy() {
    }

    /** Wrapped into -180..180 degrees, so a view turned many times over still reads as one heading. */
    public static float capture(float yaw) {
        return Mth.m_14177_(yaw);
    }
}
