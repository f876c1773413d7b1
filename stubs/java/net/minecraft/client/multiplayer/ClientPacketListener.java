// Stand-in for Minecraft's client-side play connection (host code, not served by any registry): sends payloads to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    private final Consumer<CustomPacketPayload> sender;

    public ClientPacketListener(Consumer<CustomPacketPayload> sender) {
        this.sender = sender;
    }

    public void send(CustomPacketPayload payload) {
        sender.accept(payload);
    }
}
