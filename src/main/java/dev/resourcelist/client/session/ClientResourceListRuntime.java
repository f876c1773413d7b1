/*
 * Holds the single client session and lifecycle tracker and drives them from the game. register
 * installs the payload receiver once. tick maps readiness transitions to session connect and
 * disconnect, then ticks the session.
 */
package dev.resourcelist.client.session;

import dev.resourcelist.client.network.ClientRequestIdGenerator;
import dev.resourcelist.client.network.ClientResourceListNetworkSender;
import dev.resourcelist.infrastructure.network.ClientboundPayloadDispatcher;

import net.minecraft.client.Minecraft;

public final class ClientResourceListRuntime {
	private static final ClientResourceListSession SESSION =
			new ClientResourceListSession(ClientRequestIdGenerator.shared(), ClientResourceListNetworkSender::send);
	private static final ClientConnectionLifecycle LIFECYCLE = new ClientConnectionLifecycle();

	private static boolean registered;

	private ClientResourceListRuntime() {
	}

	public static void register() {
		if (registered) {
			return;
		}
		registered = true;
		// Received payloads are queued onto the game thread with execute before the session
		// handles them.
		ClientboundPayloadDispatcher.installReceiver(payload -> Minecraft.getInstance().execute(() -> SESSION.handle(payload)));
	}

	public static void tick(Minecraft minecraft) {
		Object level = minecraft.level;
		Object connection = minecraft.getConnection();
		// Ready also requires a player, not just a level and a connection.
		boolean ready = minecraft.player != null && level != null && connection != null;
		switch (LIFECYCLE.observe(ready, level, connection)) {
			case CONNECTED -> SESSION.connect();
			case DISCONNECTED -> SESSION.disconnect();
			case WORLD_OR_SERVER_CHANGED -> {
				// Disconnect clears the old world's state first, then connect requests lists
				// afresh.
				SESSION.disconnect();
				SESSION.connect();
			}
			default -> {
			}
		}

		if (ready) {
			// Passes true only when no screen is open, which pauses progress polling in the
			// session.
			SESSION.tick(minecraft.screen == null);
		}
	}

	public static ClientResourceListSnapshot snapshot() {
		return SESSION.snapshot();
	}
}
