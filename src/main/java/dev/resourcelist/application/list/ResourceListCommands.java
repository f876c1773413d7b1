/*
 * Handles create, set-active and delete commands for one player's resource lists. Each command
 * loads that player's state from the repository, checks it, changes it, and saves it back. A
 * failed check returns a sealed result before saving, so the stored state is left as it was
 * loaded. Null player or list ids throw NullPointerException before any load. Result records
 * reject null ids with InvalidDomainValueException.
 */
package dev.resourcelist.application.list;

import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceList;
import dev.resourcelist.domain.model.ResourceListId;

import java.util.Objects;
import java.util.UUID;

public final class ResourceListCommands {
    private final PlayerResourceListRepository repository;

    public ResourceListCommands(PlayerResourceListRepository repository) {
        this.repository = Objects.requireNonNull(repository, "repository");
    }

    /**
     * Always saves and returns Created. Any check of the name is left to state.createCustomList.
     */
    public CreateResult createCustomList(UUID playerId, String name) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(name, "name");

        PlayerResourceListState state = repository.load(playerId);
        ResourceList created = state.createCustomList(name);
        // Saving after the change is what persists it; the created list otherwise exists only in
        // the loaded state object.
        repository.save(playerId, state);
        return new CreateResult.Created(created.id());
    }

    public SetActiveResult setActiveList(UUID playerId, ResourceListId listId) {
        requireIds(playerId, listId);

        PlayerResourceListState state = repository.load(playerId);
        // Checking existence here turns an unknown id into ListNotFound before setActiveList is
        // called, and nothing is saved.
        if (state.findList(listId).isEmpty()) {
            return new SetActiveResult.ListNotFound(listId);
        }

        state.setActiveList(listId);
        repository.save(playerId, state);
        return new SetActiveResult.ActiveListSet(listId);
    }

    public DeleteResult deleteCustomList(UUID playerId, ResourceListId listId) {
        requireIds(playerId, listId);

        PlayerResourceListState state = repository.load(playerId);
        // The existence check runs first, so an id that matches no list reports ListNotFound even
        // when it equals the default list id.
        if (state.findList(listId).isEmpty()) {
            return new DeleteResult.ListNotFound(listId);
        }
        // The filter leaves an empty Optional when there is no default id or it differs. Example:
        // default D and listId D gives DefaultListCannotBeDeleted; any other existing id is
        // removed and saved.
        if (state.defaultListId().filter(listId::equals).isPresent()) {
            return new DeleteResult.DefaultListCannotBeDeleted(listId);
        }

        state.removeList(listId);
        repository.save(playerId, state);
        return new DeleteResult.Deleted(listId);
    }

    private static void requireIds(UUID playerId, ResourceListId listId) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(listId, "listId");
    }

    public sealed interface CreateResult permits CreateResult.Created {
        record Created(ResourceListId listId) implements CreateResult {
            public Created {
                requireResultId(listId);
            }
        }
    }

    public sealed interface SetActiveResult permits SetActiveResult.ActiveListSet, SetActiveResult.ListNotFound {
        record ActiveListSet(ResourceListId listId) implements SetActiveResult {
            public ActiveListSet {
                requireResultId(listId);
            }
        }

        record ListNotFound(ResourceListId listId) implements SetActiveResult {
            public ListNotFound {
                requireResultId(listId);
            }
        }
    }

    public sealed interface DeleteResult
            permits DeleteResult.Deleted,
            DeleteResult.ListNotFound,
            DeleteResult.DefaultListCannotBeDeleted {
        record Deleted(ResourceListId listId) implements DeleteResult {
            public Deleted {
                requireResultId(listId);
            }
        }

        record ListNotFound(ResourceListId listId) implements DeleteResult {
            public ListNotFound {
                requireResultId(listId);
            }
        }

        record DefaultListCannotBeDeleted(ResourceListId listId) implements DeleteResult {
            public DefaultListCannotBeDeleted {
                requireResultId(listId);
            }
        }
    }

    /**
     * Shared by every command result record, so each variant is guaranteed to carry an id.
     */
    private static void requireResultId(ResourceListId listId) {
        if (listId == null) {
            throw new InvalidDomainValueException("List command result id must not be null");
        }
    }
}
