/*
 * Increments or deletes an existing target entry in one of a player's lists. Both commands load
 * the player's state, check that the list exists and then that the entry exists, apply the change
 * to that loaded state and save it. A missing list or entry is returned as a result and nothing is
 * saved. Null ids and non-positive increments throw before the repository is used.
 */
package dev.resourcelist.application.target;

import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.application.view.TargetEntryView;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceList;
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.domain.model.TargetEntry;

import java.util.Objects;
import java.util.UUID;

public final class TargetEntryCommands {
    private final PlayerResourceListRepository repository;

    public TargetEntryCommands(PlayerResourceListRepository repository) {
        this.repository = Objects.requireNonNull(repository, "repository");
    }

    /**
     * The list check comes before the entry check, so an unknown list reports ListNotFound even if
     * the entry id would also be missing. An amount of 0 or less throws before anything is loaded.
     */
    public Result increment(
            UUID playerId,
            ResourceListId listId,
            EntryId entryId,
            long amount
    ) {
        requireIds(playerId, listId, entryId);
        if (amount <= 0) {
            throw new InvalidQuantityException("Increment must be greater than zero: " + amount);
        }

        PlayerResourceListState state = repository.load(playerId);
        ResourceList list = state.findList(listId).orElse(null);
        if (list == null) {
            return new Result.ListNotFound(listId);
        }
        // Existence is confirmed here, so incrementTarget is only called for an entry present in
        // this loaded state. Updated wraps the entry that incrementTarget returns.
        if (list.findTarget(entryId).isEmpty()) {
            return new Result.EntryNotFound(listId, entryId);
        }

        TargetEntry incremented = state.incrementTarget(listId, entryId, amount);
        repository.save(playerId, state);
        return new Result.Updated(listId, TargetEntryView.from(incremented));
    }

    /**
     * Follows the same list-then-entry lookup as increment. Removed carries only the two ids, not
     * a view of the entry.
     */
    public Result remove(
            UUID playerId,
            ResourceListId listId,
            EntryId entryId
    ) {
        requireIds(playerId, listId, entryId);

        PlayerResourceListState state = repository.load(playerId);
        ResourceList list = state.findList(listId).orElse(null);
        if (list == null) {
            return new Result.ListNotFound(listId);
        }
        if (list.findTarget(entryId).isEmpty()) {
            return new Result.EntryNotFound(listId, entryId);
        }

        state.removeTarget(listId, entryId);
        repository.save(playerId, state);
        return new Result.Removed(listId, entryId);
    }

    /**
     * Throws NullPointerException naming the first null argument before either command reads from
     * the repository.
     */
    private static void requireIds(
            UUID playerId,
            ResourceListId listId,
            EntryId entryId
    ) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(listId, "listId");
        Objects.requireNonNull(entryId, "entryId");
    }

    /**
     * Removed and EntryNotFound share requireResultIds, so both reject a null list id or entry id
     * with the same message.
     */
    public sealed interface Result permits
            Result.Updated,
            Result.Removed,
            Result.ListNotFound,
            Result.EntryNotFound {

        record Updated(ResourceListId listId, TargetEntryView entry) implements Result {
            public Updated {
                if (listId == null || entry == null) {
                    throw new InvalidDomainValueException("Updated target values must not be null");
                }
            }
        }

        record Removed(ResourceListId listId, EntryId entryId) implements Result {
            public Removed {
                requireResultIds(listId, entryId);
            }
        }

        record ListNotFound(ResourceListId listId) implements Result {
            public ListNotFound {
                if (listId == null) {
                    throw new InvalidDomainValueException("Missing list id must not be null");
                }
            }
        }

        record EntryNotFound(ResourceListId listId, EntryId entryId) implements Result {
            public EntryNotFound {
                requireResultIds(listId, entryId);
            }
        }

        /**
         * A private static interface method, callable from the compact constructors of the nested
         * records.
         */
        private static void requireResultIds(
                ResourceListId listId,
                EntryId entryId
        ) {
            if (listId == null || entryId == null) {
                throw new InvalidDomainValueException(
                        "Target command result ids must not be null"
                );
            }
        }
    }
}
