/*
 * Mod entry point: installs the NeoForge platform helper, subscribes payload registration to the
 * mod event bus, and adds client setup only on the client distribution.
 */
package dev.resourcelist.neoforge;

import dev.resourcelist.client.ResourceListClientBootstrap;
import dev.resourcelist.platform.PlatformServices;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("resourcelist")
public final class NeoForgeCraftMinder {
	public NeoForgeCraftMinder(IEventBus modEventBus) {
		// Initialization happens before any listener is added to the bus.
		PlatformServices.initialize(new NeoForgePlatformHelper());
		modEventBus.addListener(NeoForgeNetworking::registerPayloads);
		// On a dedicated server the client bootstrap is never called.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			ResourceListClientBootstrap.register(modEventBus);
		}
	}
}
