/*
 * Builds a new request controller for one server player, wiring in that player's UUID, the
 * server's list repository, its recipe catalog and cost resolver, and an inventory provider for
 * the same player.
 */
package dev.resourcelist.infrastructure.network.server;

import dev.resourcelist.infrastructure.minecraft.inventory.MinecraftInventoryCompatibilityProvider;
import dev.resourcelist.infrastructure.minecraft.recipe.MinecraftRecipeCatalog;
import dev.resourcelist.infrastructure.minecraft.recipe.MinecraftRecipeCostResolver;
import dev.resourcelist.infrastructure.persistence.WorldResourceListRepositories;

import java.util.Objects;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerResourceListApplicationFactory {
	public ServerResourceListNetworkController create(ServerPlayer player) {
		Objects.requireNonNull(player, "player");
		// A player whose level has no server fails here with a NullPointerException.
		MinecraftServer server = Objects.requireNonNull(player.level().getServer(), "player server");
		return new ServerResourceListNetworkController(
				player.getUUID(),
				WorldResourceListRepositories.forServer(server),
				new MinecraftRecipeCatalog(server),
				new MinecraftRecipeCostResolver(server),
				new MinecraftInventoryCompatibilityProvider(player));
	}
}
