/*
 * Checks when the repository creates and writes saved data in a DimensionDataStorage rooted at a
 * temporary folder. Saving an empty state for a player it has never stored creates no saved data
 * and no folder on disk. Real content is stored and marks the data dirty. After that, an empty
 * state for an unknown player is still skipped, but an empty state for a known player replaces the
 * stored one.
 */
package dev.resourcelist.infrastructure.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SavedDataPlayerResourceListRepositoryTest {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    @Test
    void pristineStateOfUnknownPlayerCreatesNoSavedData(@TempDir Path world) {
        DimensionDataStorage storage = new DimensionDataStorage(world.resolve("data"), REGISTRIES);
        SavedDataPlayerResourceListRepository repository = new SavedDataPlayerResourceListRepository(storage);

        repository.save(UUID.randomUUID(), PlayerResourceListState.empty());
        // Flushing the storage shows nothing was registered: with no saved data there is nothing
        // to write, so the data folder is not created.
        storage.save();

        // get finds no saved data under SAVE_ID, so the empty save created none.
        assertNull(storage.get(ResourceListSavedData.FACTORY, ResourceListSavedData.SAVE_ID));
        assertFalse(Files.exists(world.resolve("data")));
    }

    @Test
    void realStateIsStoredAndLaterClearingOfAKnownPlayerIsStoredToo(@TempDir Path world) {
        DimensionDataStorage storage = new DimensionDataStorage(world.resolve("data"), REGISTRIES);
        SavedDataPlayerResourceListRepository repository = new SavedDataPlayerResourceListRepository(storage);
        UUID player = UUID.randomUUID();
        PlayerResourceListState state = PlayerResourceListState.empty();
        ResourceList list = state.createCustomList("Castle");
        state.addManualResource(list.id(), new ItemRef("minecraft:stone"), 64);

        repository.save(player, state);

        // The saved data now exists; the same instance is checked again below for the player
        // count.
        ResourceListSavedData data = storage.get(ResourceListSavedData.FACTORY, ResourceListSavedData.SAVE_ID);
        assertTrue(data.isDirty());
        assertTrue(data.containsPlayer(player));
        // load rebuilds the state from the stored data, and the custom list keeps its id.
        assertEquals(list.id(), repository.load(player).lists().getFirst().id());

        // Once saved data exists, a pristine state of another unknown player is still not added.
        repository.save(UUID.randomUUID(), PlayerResourceListState.empty());
        // Still one player: the pristine state of the new player was not added.
        assertEquals(1, data.playerCount());

        // A known player's empty state is a real change (e.g. all lists removed) and is written.
        repository.save(player, PlayerResourceListState.empty());
        // The stored lists are now empty, so the empty state overwrote the earlier one.
        assertTrue(repository.load(player).lists().isEmpty());
    }
}
