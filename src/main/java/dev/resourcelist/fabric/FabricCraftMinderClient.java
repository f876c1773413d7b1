/*
 * Client-side setup: it installs client networking and clientbound receivers and initializes the
 * resource-list lifecycle. It then passes each end of client tick to the lifecycle, with a flag
 * saying whether the open key was pressed. The HUD renderer is hooked into each HUD render.
 */
package dev.resourcelist.fabric;

import dev.resourcelist.client.ClientResourceListLifecycle;
import dev.resourcelist.client.hud.ResourceListHudRenderer;
import dev.resourcelist.fabric.client.FabricClientNetworking;
import dev.resourcelist.platform.PlatformServices;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class FabricCraftMinderClient implements ClientModInitializer {
	/**
	 * The key binding is registered once, when the class loads. It defaults to the R key, and the
	 * two translation keys name the binding and its category.
	 */
	private static final KeyMapping OPEN_RESOURCE_LIST = KeyBindingHelper.registerKeyBinding(
		new KeyMapping("key.resourcelist.open", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.resourcelist"));

	@Override
	public void onInitializeClient() {
		PlatformServices.initializeClientNetworking(new FabricClientNetworking());
		FabricNetworking.registerClientboundPayloads();
		ClientResourceListLifecycle.initialize();
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			boolean openRequested = false;
			while (OPEN_RESOURCE_LIST.consumeClick()) openRequested = true;
			ClientResourceListLifecycle.onClientTick(client, openRequested);
		});
		HudRenderCallback.EVENT.register(ResourceListHudRenderer::render);
	}
}
