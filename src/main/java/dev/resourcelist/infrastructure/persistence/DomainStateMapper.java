/*
 * Converts one player's Resource List state in both directions between the persisted DTO records
 * and the domain model. The two package-level methods handle the player level; each delegates to a
 * private overload of the same name that converts one list with its targets and manual resources.
 * IDs, item and recipe references are wrapped into or unwrapped from their value types field by
 * field, and list and entry order is kept as it is. Any exception from the domain constructors or
 * restore factories is not caught here and reaches the caller.
 */
package dev.resourcelist.infrastructure.persistence;

import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.ManualResourceEntry;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.domain.model.ResourceList;
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.domain.model.TargetEntry;
import dev.resourcelist.infrastructure.persistence.dto.PersistedManualResourceEntry;
import dev.resourcelist.infrastructure.persistence.dto.PersistedPlayerState;
import dev.resourcelist.infrastructure.persistence.dto.PersistedResourceList;
import dev.resourcelist.infrastructure.persistence.dto.PersistedTargetEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class DomainStateMapper {
    private DomainStateMapper() {
    }

    /**
     * The persisted player UUID is not passed on, so the resulting domain state holds no player
     * identity. Lists are converted in stored order into a list pre-sized to the persisted count.
     */
    static PlayerResourceListState toDomain(PersistedPlayerState persisted) {
        List<ResourceList> lists = new ArrayList<>(persisted.lists().size());
        for (PersistedResourceList persistedList : persisted.lists()) {
            lists.add(toDomain(persistedList));
        }
        // Empty optional ids stay empty through map, so a player with no default or active list
        // restores with both unset.
        return PlayerResourceListState.restore(
            persisted.defaultListId().map(ResourceListId::new),
            persisted.activeListId().map(ResourceListId::new),
            lists
        );
    }

    /**
     * The UUID comes from the caller and not from the state, so the caller must pass the same
     * player the state was loaded for.
     */
    static PersistedPlayerState toPersisted(UUID playerId, PlayerResourceListState state) {
        List<PersistedResourceList> lists = state.lists().stream()
            .map(DomainStateMapper::toPersisted)
            .toList();

        return new PersistedPlayerState(
            playerId,
            state.defaultListId().map(ResourceListId::value),
            state.activeListId().map(ResourceListId::value),
            lists
        );
    }

    /**
     * Targets keep their recipe and quantity, while manual entries carry only a required quantity;
     * ResourceList.restore receives both lists after every entry is wrapped.
     */
    private static ResourceList toDomain(PersistedResourceList persisted) {
        List<TargetEntry> targets = persisted.targets().stream()
            .map(target -> new TargetEntry(
                new EntryId(target.id()),
                new ItemRef(target.item()),
                new RecipeRef(target.recipe()),
                target.quantity()
            ))
            .toList();

        List<ManualResourceEntry> manualResources = persisted.manualResources().stream()
            .map(resource -> new ManualResourceEntry(
                new EntryId(resource.id()),
                new ItemRef(resource.item()),
                resource.requiredQuantity()
            ))
            .toList();

        return ResourceList.restore(
            new ResourceListId(persisted.id()),
            persisted.customName(),
            targets,
            manualResources
        );
    }

    /**
     * Mirror of the domain overload above, so a list converted both ways should compare equal to
     * the original persisted record.
     */
    private static PersistedResourceList toPersisted(ResourceList list) {
        List<PersistedTargetEntry> targets = list.targets().stream()
            .map(target -> new PersistedTargetEntry(
                target.id().value(),
                target.item().value(),
                target.recipe().value(),
                target.quantity()
            ))
            .toList();

        List<PersistedManualResourceEntry> manualResources = list.manualResources().stream()
            .map(resource -> new PersistedManualResourceEntry(
                resource.id().value(),
                resource.item().value(),
                resource.requiredQuantity()
            ))
            .toList();

        return new PersistedResourceList(
            list.id().value(),
            list.customName(),
            targets,
            manualResources
        );
    }
}
