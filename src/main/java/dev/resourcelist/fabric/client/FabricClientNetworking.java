/*
 * Sends serverbound payloads from the client through Fabric's client networking. It is the Fabric
 * implementation of PlatformNetworking, which the shared code calls.
 */
package dev.resourcelist.fabric.client;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.platform.PlatformNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class FabricClientNetworking implements PlatformNetworking {
    @Override
    public void sendToServer(C2SPayloads.C2SPayload payload) {
        ClientPlayNetworking.send(payload);
    }
}
