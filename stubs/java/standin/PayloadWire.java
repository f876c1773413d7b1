// Stand-in game glue (host code): the in-memory play connection both loaders' networking stand-ins register with.
// Payloads cross it as bytes, encoded and decoded with the StreamCodec registered for their type.
package standin;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class PayloadWire {
    public enum Direction { SERVERBOUND, CLIENTBOUND }

    /** A payload on the wire: its type id and its encoded bytes. */
    public record Packet(ResourceLocation id, byte[] bytes) {
    }

    private static final Map<Direction, Map<ResourceLocation, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>>> CODECS =
            new EnumMap<>(Map.of(Direction.SERVERBOUND, new HashMap<>(), Direction.CLIENTBOUND, new HashMap<>()));
    private static final Map<ResourceLocation, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_HANDLERS = new HashMap<>();
    private static final Map<ResourceLocation, Consumer<CustomPacketPayload>> CLIENT_HANDLERS = new HashMap<>();

    private PayloadWire() {
    }

    public static <T extends CustomPacketPayload> void registerCodec(Direction direction, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (CODECS.get(direction).putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered " + direction);
        }
    }

    public static boolean hasCodec(Direction direction, CustomPacketPayload.Type<?> type) {
        return CODECS.get(direction).containsKey(type.id());
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerServerHandler(CustomPacketPayload.Type<T> type, BiConsumer<T, ServerPlayer> handler) {
        requireCodec(Direction.SERVERBOUND, type);
        if (SERVER_HANDLERS.putIfAbsent(type.id(), (BiConsumer<CustomPacketPayload, ServerPlayer>) handler) != null) {
            throw new IllegalArgumentException("A handler for " + type.id() + " is already registered");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerClientHandler(CustomPacketPayload.Type<T> type, Consumer<T> handler) {
        requireCodec(Direction.CLIENTBOUND, type);
        if (CLIENT_HANDLERS.putIfAbsent(type.id(), (Consumer<CustomPacketPayload>) handler) != null) {
            throw new IllegalArgumentException("A handler for " + type.id() + " is already registered");
        }
    }

    /** Fails, as the real hosts do, for a type with no codec registered in this direction. */
    @SuppressWarnings("unchecked")
    public static Packet encode(Direction direction, CustomPacketPayload payload, HolderLookup.Provider registries) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) requireCodec(direction, payload.type());
        // Encoding goes into a plain in-memory buffer and the bytes are copied straight into the
        // packet, with none of the compression or connection handling of the game's network
        // pipeline.
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(bytes, registries), payload);
        byte[] copy = new byte[bytes.readableBytes()];
        bytes.readBytes(copy);
        return new Packet(payload.type().id(), copy);
    }

    public static CustomPacketPayload decode(Direction direction, Packet packet, HolderLookup.Provider registries) {
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = CODECS.get(direction).get(packet.id());
        if (codec == null) throw new IllegalStateException("Unknown " + direction + " payload " + packet.id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(packet.bytes()), registries);
        CustomPacketPayload payload = codec.decode(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + packet.id() + " was larger than expected: " + buffer.readableBytes() + " bytes left");
        }
        return payload;
    }

    /** Decodes on the server's side and hands the payload to the handler registered for its type, if any. */
    public static void deliverToServer(Packet packet, ServerPlayer sender, HolderLookup.Provider registries) {
        CustomPacketPayload payload = decode(Direction.SERVERBOUND, packet, registries);
        BiConsumer<CustomPacketPayload, ServerPlayer> handler = SERVER_HANDLERS.get(packet.id());
        if (handler != null) handler.accept(payload, sender);
    }

    public static void deliverToClient(Packet packet, HolderLookup.Provider registries) {
        CustomPacketPayload payload = decode(Direction.CLIENTBOUND, packet, registries);
        Consumer<CustomPacketPayload> handler = CLIENT_HANDLERS.get(packet.id());
        if (handler != null) handler.accept(payload);
    }

    private static StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> requireCodec(Direction direction,
            CustomPacketPayload.Type<?> type) {
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = CODECS.get(direction).get(type.id());
        if (codec == null) throw new IllegalArgumentException("Payload type " + type.id() + " has no " + direction + " codec registered");
        return codec;
    }
}
