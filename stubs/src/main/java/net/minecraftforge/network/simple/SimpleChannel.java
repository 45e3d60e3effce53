// Stand-in for Forge 47's SimpleChannel (host API, not rebuilt): indexed messages encoded to bytes and handled on the other side.
package net.minecraftforge.network.simple;

import com.mojang.logging.LogUtils;
import io.netty.buffer.Unpooled;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;

/**
 * Messages never cross a connection: transmit writes the index byte and the message's bytes, and
 * receive at once reads them back and runs the handler on the caller's thread. Forge instead sends
 * the bytes over the network, and a consumerMainThread handler runs later on the receiving side's
 * main thread.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final ResourceLocation name;
    private final String version;
    private final boolean versionAccepted;
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();
    private final Map<Integer, Registration<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        // Client and server run the same code here, so each side checks the one version against both tests.
        this.versionAccepted = clientAccepted.test(version) && serverAccepted.test(version);
        // A refused version is only logged here, and transmit then silently drops every later
        // message on the channel; Forge compares versions with the remote side while connecting
        // and refuses a mismatched connection.
        if (!this.versionAccepted) {
            LOGGER.error("Channel {} refuses its own protocol version {}", name, version);
        }
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    // Server to client: reaches the local client if it plays one of the target's players.
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer client = NetworkRegistry.connectedPlayer.get();
        for (ServerPlayer receiver : new LinkedHashSet<>(target.getReceivers())) {
            if (client != null && receiver == client) {
                // Only the one local client can receive. Every other player in the target gets
                // nothing, and the set keeps that client from getting the same message twice.
                transmit(message, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        }
    }

    // Client to server: handled with the connected player as sender.
    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = NetworkRegistry.connectedPlayer.get();
        if (sender != null) {
            transmit(message, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    // Host report: the protocol version, and each message as "index Type direction", by index.
    public String version() {
        return this.version;
    }

    public List<String> messages() {
        return this.byIndex.values().stream().sorted(Comparator.comparingInt(Registration::index))
                .map(r -> r.index + " " + r.type.getSimpleName() + " " + r.direction).toList();
    }

    private <MSG> void transmit(MSG message, NetworkDirection direction, ServerPlayer sender) {
        @SuppressWarnings("unchecked")
        Registration<MSG> outgoing = (Registration<MSG>) this.byClass.get(message.getClass());
        if (outgoing == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + this.name);
        }
        if (!this.versionAccepted) {
            return;
        }
        // Sending side: the index byte, then the message's own bytes.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(outgoing.index);
        outgoing.encoder.accept(message, buffer);
        // Receiving side: find the message by its index, refuse it if it came the wrong way, decode and handle.
        receive(buffer, direction, sender);
    }

    private <MSG> void receive(FriendlyByteBuf buffer, NetworkDirection direction, ServerPlayer sender) {
        int index = buffer.readUnsignedByte();
        @SuppressWarnings("unchecked")
        Registration<MSG> incoming = (Registration<MSG>) this.byIndex.get(index);
        if (incoming == null) {
            LOGGER.error("Received invalid discriminator byte {} on channel {}", index, this.name);
            return;
        }
        if (incoming.direction != direction) {
            LOGGER.error("Attempted to handle message {} in the wrong direction {}", incoming.type.getSimpleName(), direction);
            return;
        }
        MSG decoded = incoming.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        incoming.consumer.accept(decoded, () -> context);
    }

    private <M> void add(MessageBuilder<M> builder) {
        if (this.byIndex.containsKey(builder.id) || this.byClass.containsKey(builder.type)) {
            throw new IllegalArgumentException("Message " + builder.type.getName() + " or index " + builder.id + " registered twice on " + this.name);
        }
        if (builder.encoder == null || builder.decoder == null || builder.consumer == null) {
            throw new IllegalStateException("Message " + builder.type.getName() + " needs an encoder, a decoder and a consumer");
        }
        Registration<M> registration = new Registration<>(builder.type, builder.id, builder.direction,
                builder.encoder, builder.decoder, builder.consumer);
        this.byClass.put(builder.type, registration);
        this.byIndex.put(builder.id, registration);
    }

    private record Registration<M>(Class<M> type, int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<MSG> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        // The handler runs on the receiving side's main thread (the caller's, here).
        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            this.channel.add(this);
        }
    }
}
