/*
 * Describes one player's Yukong phase as an entity id, a UUID, the phase, elapsed and total ticks,
 * a start time and a locked yaw. On the client's main thread it is handed to ClientYukongState.
 * The buffer carries no field tags, so the constructor and toBytes must keep the same field order
 * and widths.
 */
package com.example.mymod.networking;

import com.example.mymod.yukong.client.ClientYukongState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to clients: the phase a player's sequence entered, and where in it the server is. */
public record YukongStatePacket(int entityId, UUID playerId, Phase phase, int elapsedTicks, int durationTicks,
                                long stateStartedAt, float lockedYaw) {
    /**
     * Keep this order. The sound controller finds a stride's index from its ordinal distance to
     * STEP_ONE, so STEP_ONE, STEP_TWO and STEP_THREE must stay next to each other and in that
     * order.
     */
    public enum Phase {
        CHARGING, STEP_ONE, STEP_TWO, STEP_THREE, RECOVERY,
        CANCELLED, COLLISION_STOP, SEQUENCE_COMPLETE, READY, REJECTED
    }

    public YukongStatePacket(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.m_130259_(), buf.m_130066_(Phase.class), buf.readInt(), buf.readInt(),
                buf.readLong(), buf.readFloat());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.m_130077_(playerId);
        buf.m_130068_(phase);
        buf.writeInt(elapsedTicks);
        buf.writeInt(durationTicks);
        buf.writeLong(stateStartedAt);
        buf.writeFloat(lockedYaw);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> ClientYukongState.accept(this));
        context.setPacketHandled(true);
    }
}
