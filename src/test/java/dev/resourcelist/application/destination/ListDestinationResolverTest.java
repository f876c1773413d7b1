/*
 * Tests ListDestinationResolver against a real PlayerResourceListState. The cases cover how
 * active, default and explicit destinations map to list ids, and when resolving for a mutation
 * creates the default list. They also check how freezing pins the active list, and that an
 * explicit id of a removed list gives NotFound without changing the state.
 */
package dev.resourcelist.application.destination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.resourcelist.application.destination.ListDestinationResolver.FreezeResult;
import dev.resourcelist.application.destination.ListDestinationResolver.ResolutionResult;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceListId;

import java.util.List;

import org.junit.jupiter.api.Test;

class ListDestinationResolverTest {
    private final ListDestinationResolver resolver = new ListDestinationResolver();

    @Test
    void activeOrDefaultDestinationCreatesTheDefaultListWhenThereAreNoLists() {
        // Each kind gets a fresh empty state in its own loop pass, so a list created for the first
        // kind cannot satisfy the second. The destination string labels which kind failed.
        for (ListDestination destination : List.of(ListDestination.active(), ListDestination.defaultList())) {
            PlayerResourceListState state = PlayerResourceListState.empty();

            ResolutionResult result = resolver.resolveForMutation(state, destination);

            // The id is read back after resolving, because the default list only exists once
            // resolveForMutation has created it. The same list must also have become the active
            // one.
            ResourceListId created = state.defaultListId().orElseThrow();
            assertEquals(new ResolutionResult.Resolved(created), result, destination.toString());
            assertEquals(1, state.lists().size(), destination.toString());
            assertEquals(created, state.activeListId().orElseThrow(), destination.toString());
        }
    }

    @Test
    void eachDestinationKindResolvesToItsList() {
        PlayerResourceListState state = PlayerResourceListState.empty();
        ResourceListId defaultId = state.getOrCreateDefaultList().id();
        ResourceListId active = state.createCustomList("Active").id();
        ResourceListId other = state.createCustomList("Other").id();
        // The active list is a custom list, not the default list, so the active and defaultList
        // destinations must resolve to different ids.
        state.setActiveList(active);

        assertEquals(new ResolutionResult.Resolved(active), resolver.resolveForMutation(state, ListDestination.active()));
        assertEquals(new ResolutionResult.Resolved(defaultId),
                resolver.resolveForMutation(state, ListDestination.defaultList()));
        assertEquals(new ResolutionResult.Resolved(other),
                resolver.resolveForMutation(state, ListDestination.explicit(other)));
        // Active is pinned to the list active at freeze time, not to whatever becomes active later.
        FreezeResult frozen = resolver.freeze(state, ListDestination.active());
        state.setActiveList(other);
        assertEquals(new ResolutionResult.Resolved(active),
                resolver.resolveForMutation(state, ((FreezeResult.Frozen) frozen).destination()));
        // Still three lists after all the resolutions and the freeze, so none of them created a
        // list.
        assertEquals(3, state.lists().size());
    }

    @Test
    void explicitDestinationNamingARemovedListIsNotFoundAndCreatesNothing() {
        PlayerResourceListState state = PlayerResourceListState.empty();
        ResourceListId removed = state.createCustomList("Gone").id();
        ResourceListId kept = state.createCustomList("Kept").id();
        // 'Kept' is left, so the state is not empty, yet neither destination form may fall back to
        // 'Kept' or to a new default list.
        state.removeList(removed);

        assertEquals(new ResolutionResult.NotFound(removed),
                resolver.resolveForMutation(state, ListDestination.explicit(removed)));
        assertEquals(new ResolutionResult.NotFound(removed),
                resolver.resolveForMutation(state, FrozenListDestination.explicit(removed)));
        assertTrue(state.defaultListId().isEmpty());
        assertEquals(List.of(kept), state.lists().stream().map(list -> list.id()).toList());
    }
}
