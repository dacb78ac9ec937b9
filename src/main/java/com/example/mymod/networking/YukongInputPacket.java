/*
 * Carries one enum action from client to server. The server handler runs on the main thread
 * through enqueueWork and hands PRESS to requestKickoff and RELEASE to requestRelease for the
 * sending player.
 */
package com.example.mymod.networking;

import com.example.mymod.yukong.YukongAirStepManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the jump key pressed for a kickoff, or let go during the charge. */
public record YukongInputPacket(Action action) {
    public enum Action { PRESS, RELEASE }

    /**
     * Decodes the action in the same form that toBytes writes it.
     */
    public YukongInputPacket(FriendlyByteBuf buf) {
        this(buf.m_130066_(Action.class));
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130068_(action);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // Only a packet sent by a server player is acted on; with no sender there is no one to
            // start or stop.
            if (sender == null) {
                return;
            }
            if (action == Action.PRESS) {
                YukongAirStepManager.requestKickoff(sender);
            } else {
                YukongAirStepManager.requestRelease(sender);
            }
        });
        context.setPacketHandled(true);
    }
}
