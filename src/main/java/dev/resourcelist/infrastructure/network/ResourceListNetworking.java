/*
 * Gives client code one static call for sending C2S payloads, looking up the platform networking
 * service through PlatformServices each time it sends.
 */
package dev.resourcelist.infrastructure.network;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.platform.PlatformServices;

/** Sends client-to-server payloads through the platform networking implementation. */
public final class ResourceListNetworking {

    private ResourceListNetworking() {}

    public static void sendToServer(C2SPayloads.C2SPayload payload) {
        PlatformServices.networking().sendToServer(payload);
    }
}
