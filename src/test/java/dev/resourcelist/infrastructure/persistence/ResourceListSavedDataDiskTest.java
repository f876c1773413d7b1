/*
 * Round-trips a player's lists through real files. The state is built in memory, stored through
 * the saved data held by a DimensionDataStorage rooted in a temporary world folder, flushed to a
 * .dat file, then read back by a second storage instance. Comparing the persisted forms of both
 * states checks every mapped field. The extra checks pin the active list, the order of the lists,
 * and that freshly loaded data is not dirty.
 */
package dev.resourcelist.infrastructure.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.domain.model.ResourceList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceListSavedDataDiskTest {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    @Test
    void listsSavedToDiskComeBackInOrder(@TempDir Path world) {
        UUID player = UUID.randomUUID();
        PlayerResourceListState state = PlayerResourceListState.empty();
        // getOrCreateDefaultList makes the first list, so it sits at index 0 and the custom list
        // at index 1.
        ResourceList quick = state.getOrCreateDefaultList();
        state.addTarget(quick.id(), new ItemRef("minecraft:stick"), new RecipeRef("minecraft:stick"), 8);
        ResourceList castle = state.createCustomList("Castle");
        state.addManualResource(castle.id(), new ItemRef("minecraft:coal"), 12);
        // Making the custom list active shows that an active id other than the default survives
        // the reload.
        state.setActiveList(castle.id());

        DimensionDataStorage storage = new DimensionDataStorage(world.resolve("data"), REGISTRIES);
        storage.computeIfAbsent(ResourceListSavedData.FACTORY, ResourceListSavedData.SAVE_ID).savePlayer(player, state);
        // save writes the dirty data to data/<SAVE_ID>.dat, which the next line asserts.
        storage.save();
        assertTrue(Files.exists(world.resolve("data/" + ResourceListSavedData.SAVE_ID + ".dat")));

        // A new storage has nothing cached, so get has to read the file from disk.
        ResourceListSavedData loaded = new DimensionDataStorage(world.resolve("data"), REGISTRIES)
                .get(ResourceListSavedData.FACTORY, ResourceListSavedData.SAVE_ID);
        PlayerResourceListState restored = loaded.loadPlayer(player);
        // Both states are mapped to their persisted records, and the records are compared field by
        // field.
        assertEquals(DomainStateMapper.toPersisted(player, state), DomainStateMapper.toPersisted(player, restored));
        assertEquals(castle.id(), restored.activeListId().orElseThrow());
        assertEquals("Castle", restored.lists().get(1).customName().orElseThrow());
        // Data just read from disk holds no unsaved change.
        assertFalse(loaded.isDirty());
    }
}
