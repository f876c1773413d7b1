/*
 * Forwards a client-to-server payload unchanged to the networking service obtained from
 * PlatformServices; the class has no state and cannot be instantiated.
 */
package dev.resourcelist.client.network;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.platform.PlatformServices;

/**
 * Thin platform-neutral facade over the server-bound packet channel.
 */
public final class ClientResourceListNetworkSender {
    private ClientResourceListNetworkSender() {
    }

    public static void send(C2SPayloads.C2SPayload request) {
        PlatformServices.networking().sendToServer(request);
    }
}
