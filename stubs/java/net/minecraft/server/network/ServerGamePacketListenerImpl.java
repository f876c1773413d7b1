// Stand-in for Minecraft's server-side play connection (host code, not served by any registry): sends payloads to the client.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
    private final Consumer<CustomPacketPayload> sender;

    public ServerGamePacketListenerImpl(Consumer<CustomPacketPayload> sender) {
        this.sender = sender;
    }

    public void send(CustomPacketPayload payload) {
        sender.accept(payload);
    }
}
