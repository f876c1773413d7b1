package dev.resourcelist.fabric;

import dev.resourcelist.client.ClientResourceListLifecycle;
import dev.resourcelist.client.hud.ResourceListHudRenderer;
import dev.resourcelist.fabric.client.FabricClientNetworking;
import dev.resourcelist.platform.PlatformServices;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class FabricCraftMinderClient implements ClientModInitializer {
	/**
	 * Registered once when the class loads; the static field is polled every client tick.
	 */
	private static final class_304 OPEN_RESOURCE_LIST = KeyBindingHelper.registerKeyBinding(
		new class_304("key.resourcelist.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_R, "key.categories.resourcelist"));

	@Override
	public void onInitializeClient() {
		// Client networking is installed before payloads and lifecycle setup, so sending is
		// available from the start.
		PlatformServices.initializeClientNetworking(new FabricClientNetworking());
		FabricNetworking.registerClientboundPayloads();
		ClientResourceListLifecycle.initialize();
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Loop until the binding reports false, so several presses in one tick collapse into a
			// single open request.
			boolean openRequested = false;
			while (OPEN_RESOURCE_LIST.method_1436()) openRequested = true;
			ClientResourceListLifecycle.onClientTick(client, openRequested);
		});
		HudRenderCallback.EVENT.register(ResourceListHudRenderer::render);
	}
}
