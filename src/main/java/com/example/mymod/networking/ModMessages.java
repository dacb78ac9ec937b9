/*
 * Builds one SimpleChannel named "messages" under the mod id and registers three packet types on
 * it, each with its encoder, decoding constructor and handler. Input goes from client to server
 * through sendToServer, while state and visual packets go from the server to a player and every
 * client tracking them. register() must run before either send method, because both use the static
 * channel it sets; the mod's constructor calls it at load.
 */
package com.example.mymod.networking;

import com.example.mymod.MyMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's one channel: jump input to the server, Yukong state and visuals back to clients. */
public final class ModMessages {
    /**
     * Both sides accept a peer only when its version string equals this one, so a peer with any
     * other string is not accepted.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel channel;

    private ModMessages() {
    }

    public static void register() {
        SimpleChannel net = NetworkRegistry.newSimpleChannel(new ResourceLocation(MyMod.MOD_ID, "messages"),
                () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        // Discriminators follow registration order: 0 for input, 1 for state, 2 for visual. Both
        // ends must register in this same order, or a packet decodes as the wrong type.
        int id = 0;
        net.registerMessage(id++, YukongInputPacket.class, YukongInputPacket::toBytes, YukongInputPacket::new,
                YukongInputPacket::handle);
        net.registerMessage(id++, YukongStatePacket.class, YukongStatePacket::toBytes, YukongStatePacket::new,
                YukongStatePacket::handle);
        // This is the last id, so it is not incremented.
        net.registerMessage(id, YukongVisualPacket.class, YukongVisualPacket::toBytes, YukongVisualPacket::new,
                YukongVisualPacket::handle);
        channel = net;
    }

    public static <M> void sendToServer(M message) {
        channel.sendToServer(message);
    }

    /** To the player and every client that tracks them. */
    public static <M> void sendToTrackingAndSelf(M message, ServerPlayer player) {
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), message);
    }
}
