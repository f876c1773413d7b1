/*
 * Builds the player repository for a running server. It always uses the overworld's data storage,
 * so all dimensions share one saved data entry.
 */
package dev.resourcelist.infrastructure.persistence;

import dev.resourcelist.application.port.PlayerResourceListRepository;

import java.util.Objects;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class WorldResourceListRepositories {
    private WorldResourceListRepositories() {
    }

    public static PlayerResourceListRepository forServer(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        // Fails fast with a named message if the server has no overworld yet.
        ServerLevel overworld = Objects.requireNonNull(server.overworld(), "server overworld");
        return new SavedDataPlayerResourceListRepository(overworld.getDataStorage());
    }
}
