/*
 * Checks that a server set up by only FabricCraftMinder.onInitialize can answer a request. A
 * serverbound RequestLists is encoded and delivered for a player, the server runs its pending
 * tasks, and each payload the player's connection sends is encoded clientbound. Exactly one
 * ListsResponse must be recorded.
 */
package dev.resourcelist.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.PayloadWire;

class FabricNetworkingTest {
    /** A dedicated server runs only the main entrypoint, and must still encode the replies it sends. */
    @Test
    void mainEntrypointAloneLetsTheServerSendItsReply(@TempDir Path world) {
        new FabricCraftMinder().onInitialize();
        MinecraftServer server = new MinecraftServer(world);
        HolderLookup.Provider registries = server.registryAccess();
        ServerPlayer player = new ServerPlayer(server, UUID.randomUUID());
        List<PayloadWire.Packet> sent = new ArrayList<>();
        // Each outgoing payload is encoded clientbound before it is recorded, so an encoding
        // failure fails the test instead of passing silently.
        player.connection = new ServerGamePacketListenerImpl(
                payload -> sent.add(PayloadWire.encode(PayloadWire.Direction.CLIENTBOUND, payload, registries)));

        // Request id 1 is encoded serverbound and handed to the server as coming from this player.
        PayloadWire.deliverToServer(PayloadWire.encode(PayloadWire.Direction.SERVERBOUND, new C2SPayloads.RequestLists(1), registries),
                player, registries);
        // The server's queued tasks run here, before anything sent is checked.
        server.runAllTasks();

        // Only packet ids are compared: one ListsResponse and nothing else.
        assertEquals(List.of(S2CPayloads.ListsResponse.TYPE.id()), sent.stream().map(PayloadWire.Packet::id).toList());
    }
}
