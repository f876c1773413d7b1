/*
 * Abstracts how client code hands a payload to the platform's server connection.
 */
package dev.resourcelist.platform;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;

/** Client-to-server C2S transport. */
public interface PlatformNetworking {
    void sendToServer(C2SPayloads.C2SPayload payload);
}
