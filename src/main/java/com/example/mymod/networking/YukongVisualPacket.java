/*
 * Encodes one stride foothold: whose it is, which of the three steps it belongs to, a world
 * position and yaw, the game time it should appear, and a seed. On the client's main thread
 * YukongVisualRenderer.accept turns it into fixed particle points.
 */
package com.example.mymod.networking;

import com.example.mymod.yukong.client.YukongVisualRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to clients: one stride's foothold, with the seed that scatters it alike on every client. */
public record YukongVisualPacket(int entityId, UUID playerId, int stepIndex, double x, double y, double z,
                                 float yaw, long activationTime, long seed) {
    /**
     * Reads in exactly the order toBytes writes: int, UUID, int, three doubles, float, two longs.
     * Any mismatch shifts every later field.
     */
    public YukongVisualPacket(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.m_130259_(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readLong(), buf.readLong());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.m_130077_(playerId);
        buf.writeInt(stepIndex);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(yaw);
        buf.writeLong(activationTime);
        buf.writeLong(seed);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> YukongVisualRenderer.accept(this));
        context.setPacketHandled(true);
    }
}
