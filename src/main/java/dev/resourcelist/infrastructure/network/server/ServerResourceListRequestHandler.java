package dev.resourcelist.infrastructure.network.server;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side entry point for Resource List network requests.
 *
 * <p>The payload sender is the only player identity accepted by this handler. No gameplay
 * identifier is read from a payload in place of that authenticated server-side identity.
 */
public final class ServerResourceListRequestHandler {
	private static final ServerResourceListApplicationFactory APPLICATION_FACTORY = new ServerResourceListApplicationFactory();

	private ServerResourceListRequestHandler() {
	}

	/**
	 * A new controller is built for each request, so no state carries over between calls. The
	 * sender's UUID, never an id read from the payload, scopes every operation.
	 */
	public static S2CPayloads.S2CPayload handle(ServerPlayer sender, C2SPayloads.C2SPayload payload) {
		Objects.requireNonNull(sender, "sender");
		Objects.requireNonNull(payload, "payload");
		return APPLICATION_FACTORY.create(sender).handle(payload);
	}
}
