// Stand-in for Forge 47: only what the mod calls.
// Messages cross as bytes: the host carries them to the other side, which decodes them here.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.GameHost;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final List<Message<?>> messages = new ArrayList<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        messages.add(new Message<>(index, type, encoder, decoder, consumer));
    }

    public <M> void sendToServer(M message) {
        GameHost.current().toServer(this, encode(message));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        GameHost.current().toClient(this, encode(message), target.entity());
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> kind = (Message<M>) messages.stream().filter(m -> m.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The index is written as a four-byte int, whereas Forge writes its discriminator as a
        // single byte.
        buf.writeInt(kind.index);
        kind.encoder.accept(message, buf);
        return ByteBufUtil.getBytes(buf.unwrap());
    }

    /** Decodes the bytes on the receiving side and hands the message to its consumer. */
    public Object receive(byte[] bytes, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        int index = buf.readInt();
        return dispatch(messages.stream().filter(m -> m.index == index).findFirst().orElseThrow(), buf, sender);
    }

    private static <M> M dispatch(Message<M> kind, FriendlyByteBuf buf, ServerPlayer sender) {
        M message = kind.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        kind.consumer.accept(message, () -> context);
        return message;
    }
}
