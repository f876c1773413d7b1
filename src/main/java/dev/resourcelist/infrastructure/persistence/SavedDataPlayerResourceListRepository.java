/*
 * Implements the player repository port on one saved data entry in a level's data storage. Loading
 * never creates the entry and returns an empty state when it is absent. Saving an empty state
 * creates nothing unless the player is already stored; otherwise the entry is fetched or created
 * and the player's state replaced.
 */
package dev.resourcelist.infrastructure.persistence;

import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.domain.model.PlayerResourceListState;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Vanilla SavedData-backed repository operating against a level data storage root.
 */
public final class SavedDataPlayerResourceListRepository implements PlayerResourceListRepository {
    private final DimensionDataStorage storage;

    public SavedDataPlayerResourceListRepository(DimensionDataStorage storage) {
        this.storage = Objects.requireNonNull(storage, "storage");
    }

    @Override
    public PlayerResourceListState load(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId");
        // get returns null when nothing is stored under the key, and this call does not create an
        // entry.
        ResourceListSavedData savedData = storage.get(ResourceListSavedData.FACTORY, ResourceListSavedData.SAVE_ID);
        return savedData == null ? PlayerResourceListState.empty() : savedData.loadPlayer(playerId);
    }

    @Override
    public void save(UUID playerId, PlayerResourceListState state) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(state, "state");
        ResourceListSavedData existing = storage.get(ResourceListSavedData.FACTORY, ResourceListSavedData.SAVE_ID);
        // With unusable saved data containsPlayer throws, so even an empty state cannot be saved
        // over unreadable data. An empty state for a player already stored replaces that record
        // rather than removing it.
        if (isPristine(state) && (existing == null || !existing.containsPlayer(playerId))) {
            // Nothing to store for this player, so no saved data is created.
            return;
        }

        // computeIfAbsent builds empty current data through the factory when none exists.
        ResourceListSavedData savedData = existing != null
            ? existing
            : storage.computeIfAbsent(ResourceListSavedData.FACTORY, ResourceListSavedData.SAVE_ID);
        savedData.savePlayer(playerId, state);
    }

    /**
     * True when no default list, no active list and no lists are set.
     */
    private static boolean isPristine(PlayerResourceListState state) {
        return state.defaultListId().isEmpty()
            && state.activeListId().isEmpty()
            && state.lists().isEmpty();
    }
}
