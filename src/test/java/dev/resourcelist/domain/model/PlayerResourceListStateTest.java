/*
 * Checks three rules of PlayerResourceListState. The default list cannot be removed. A removed
 * list is no longer found by later calls. Quantity changes past Long.MAX_VALUE throw
 * InvalidQuantityException and leave entries as they were.
 */
package dev.resourcelist.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.resourcelist.domain.exception.DefaultListCannotBeDeletedException;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.exception.ResourceListNotFoundException;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlayerResourceListStateTest {
    private static final ItemRef STICK = new ItemRef("minecraft:stick");
    /**
     * The item and the recipe share one id string but are separate reference types.
     */
    private static final RecipeRef STICK_RECIPE = new RecipeRef("minecraft:stick");

    @Test
    void defaultListCannotBeDeleted() {
        PlayerResourceListState state = PlayerResourceListState.empty();
        // On an empty state this creates the default list; its id is kept for the later checks.
        ResourceListId defaultId = state.getOrCreateDefaultList().id();
        ResourceList custom = state.createCustomList("Castle");
        state.setActiveList(custom.id());

        assertThrows(DefaultListCannotBeDeletedException.class, () -> state.removeList(defaultId));

        // The refused removal leaves both lists in creation order, default first, with default and
        // active ids unchanged.
        assertEquals(List.of(defaultId, custom.id()), state.lists().stream().map(ResourceList::id).toList());
        assertEquals(defaultId, state.defaultListId().orElseThrow());
        assertEquals(custom.id(), state.activeListId().orElseThrow());
    }

    @Test
    void removedListIsNoLongerFound() {
        PlayerResourceListState state = PlayerResourceListState.empty();
        ResourceListId removed = state.createCustomList("Castle").id();
        state.removeList(removed);

        // Every operation given the removed id throws not found, including a second removal.
        assertThrows(ResourceListNotFoundException.class, () -> state.addTarget(removed, STICK, STICK_RECIPE, 1));
        assertThrows(ResourceListNotFoundException.class, () -> state.setActiveList(removed));
        assertThrows(ResourceListNotFoundException.class, () -> state.removeList(removed));
    }

    @Test
    void quantityOverflowIsRejectedAndLeavesStateUnchanged() {
        PlayerResourceListState state = PlayerResourceListState.empty();
        ResourceListId listId = state.getOrCreateDefaultList().id();
        // Both entries start at Long.MAX_VALUE, so adding even 1 overflows.
        TargetEntry target = state.addTarget(listId, STICK, STICK_RECIPE, Long.MAX_VALUE);
        ManualResourceEntry manual = state.addManualResource(listId, STICK, Long.MAX_VALUE);

        assertThrows(InvalidQuantityException.class, () -> state.incrementTarget(listId, target.id(), 1));
        // Adding the same item and recipe merges into the full entry, so it overflows too.
        assertThrows(InvalidQuantityException.class, () -> state.addTarget(listId, STICK, STICK_RECIPE, 1));
        assertThrows(InvalidQuantityException.class, () -> state.incrementManualResource(listId, manual.id(), 1));

        // Equality with the entries returned earlier shows that no quantity moved.
        ResourceList list = state.findList(listId).orElseThrow();
        assertEquals(List.of(target), list.targets());
        assertEquals(List.of(manual), list.manualResources());
    }
}
