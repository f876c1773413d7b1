/*
 * Port that loads and saves a player's resource list state, keyed by player UUID.
 */
package dev.resourcelist.application.port;

import dev.resourcelist.domain.model.PlayerResourceListState;

import java.util.UUID;

public interface PlayerResourceListRepository {
    PlayerResourceListState load(UUID playerId);
    void save(UUID playerId, PlayerResourceListState state);
}
