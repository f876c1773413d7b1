// Stand-in for Fabric API's ClientPlayNetworking (host code, not served by any registry): client-side receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.PayloadWire;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** The type's clientbound codec must be registered first. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PayloadWire.registerClientHandler(type, payload -> handler.receive(payload, Minecraft::getInstance));
        return true;
    }

    /** Fails when the client is not connected to a server. */
    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        connection.send(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
