/*
 * Implements the NeoForge client-to-server transport by handing each payload straight to
 * NeoForge's PacketDistributor for delivery to the connected server.
 */
package dev.resourcelist.neoforge.client;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.platform.PlatformNetworking;

import net.neoforged.neoforge.network.PacketDistributor;

public final class NeoForgeClientNetworking implements PlatformNetworking {
    @Override
    public void sendToServer(C2SPayloads.C2SPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
