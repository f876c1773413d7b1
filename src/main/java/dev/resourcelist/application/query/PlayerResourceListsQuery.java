/*
 * Builds a read-only view of one player's resource lists. execute loads the state through the
 * repository, then maps each list to a ResourceListView in the order the state returns them. Each
 * view is flagged with whether its list is the default and whether it is the active one.
 */
package dev.resourcelist.application.query;

import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.application.view.ManualResourceEntryView;
import dev.resourcelist.application.view.PlayerResourceListsView;
import dev.resourcelist.application.view.ResourceListView;
import dev.resourcelist.application.view.TargetEntryView;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceList;

import java.util.Objects;
import java.util.UUID;

public final class PlayerResourceListsQuery {
    private final PlayerResourceListRepository repository;

    public PlayerResourceListsQuery(PlayerResourceListRepository repository) {
        this.repository = Objects.requireNonNull(repository, "repository");
    }

    public PlayerResourceListsView execute(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId");
        PlayerResourceListState state = repository.load(playerId);
        return new PlayerResourceListsView(
                state.defaultListId(),
                state.activeListId(),
                state.lists().stream().map(list -> toView(state, list)).toList());
    }

    /**
     * A list is flagged default or active only when the matching optional id is present and equal
     * to its id. For example, default id A with lists A and B flags A only, and an empty default
     * id flags neither.
     */
    private static ResourceListView toView(PlayerResourceListState state, ResourceList list) {
        return new ResourceListView(
                list.id(),
                list.customName(),
                state.defaultListId().filter(list.id()::equals).isPresent(),
                state.activeListId().filter(list.id()::equals).isPresent(),
                list.targets().stream().map(TargetEntryView::from).toList(),
                list.manualResources().stream().map(ManualResourceEntryView::from).toList());
    }
}
