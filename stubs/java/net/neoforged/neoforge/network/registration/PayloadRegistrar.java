// Stand-in for NeoForge's PayloadRegistrar (host code, not served by any registry): registers a payload's codec and handler for one direction.
package net.neoforged.neoforge.network.registration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import standin.PayloadWire;

public final class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    /** The handler runs on the server thread with the sending player; reply goes back to that player. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PayloadWire.registerCodec(PayloadWire.Direction.SERVERBOUND, type, codec);
        PayloadWire.registerServerHandler(type, (payload, sender) -> handler.handle(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return sender;
            }

            @Override
            public void reply(CustomPacketPayload reply) {
                PacketDistributor.sendToPlayer(sender, reply);
            }
        }));
        return this;
    }

    /** The handler runs on the client thread with the local player; reply goes to the server. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PayloadWire.registerCodec(PayloadWire.Direction.CLIENTBOUND, type, codec);
        PayloadWire.registerClientHandler(type, payload -> handler.handle(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return Minecraft.getInstance().player;
            }

            @Override
            public void reply(CustomPacketPayload reply) {
                PacketDistributor.sendToServer(reply);
            }
        }));
        return this;
    }
}
