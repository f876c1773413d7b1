/*
 * Holds one controller for the main screen and its nested screens, sending its outbound requests
 * through the network sender and its published events to a single replaceable listener. Incoming
 * payloads are passed to Minecraft.execute before controller.handle runs, which puts them on the
 * client thread. close() may be called more than once: it silences the listener and removes the
 * payload receiver.
 */
package dev.resourcelist.client.screen;

import dev.resourcelist.client.controller.ClientUiEvent;
import dev.resourcelist.client.controller.ResourceListScreenController;
import dev.resourcelist.client.model.ResourceListScreenModel;
import dev.resourcelist.client.network.ClientRequestIdGenerator;
import dev.resourcelist.client.network.ClientResourceListNetworkSender;
import dev.resourcelist.infrastructure.network.ClientboundPayloadDispatcher;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

/** Owns one controller across the screen/modal stack and ensures handlers detach on close. */
public final class ResourceListScreenSession implements AutoCloseable {
	private final ResourceListScreenController controller;
	private final AutoCloseable receiverRegistration;
	/**
	 * A no-op default so that events published before any setListener call are simply dropped.
	 */
	private Consumer<ClientUiEvent> listener = ignored -> {
	};
	private boolean closed;

	public ResourceListScreenSession() {
		this.controller = new ResourceListScreenController(
			new ResourceListScreenModel(),
			ClientRequestIdGenerator.shared(),
			ClientResourceListNetworkSender::send,
			this::publish
		);
		this.receiverRegistration = ClientboundPayloadDispatcher.installReceiver(
			payload -> Minecraft.getInstance().execute(() -> controller.handle(payload))
		);
	}

	public ResourceListScreenController controller() {
		return controller;
	}

	/**
	 * Replaces any earlier listener, so only one screen receives events at a time; null is
	 * rejected.
	 */
	public void setListener(Consumer<ClientUiEvent> listener) {
		this.listener = Objects.requireNonNull(listener, "listener");
	}

	/**
	 * Call after a listener is attached, or events from open() go to the no-op default.
	 */
	public void start() {
		controller.open();
	}

	private void publish(ClientUiEvent event) {
		listener.accept(event);
	}

	@Override
	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		// Events the controller publishes after close are dropped.
		listener = ignored -> {
		};
		try {
			receiverRegistration.close();
		} catch (Exception ignored) {
		}
	}
}
