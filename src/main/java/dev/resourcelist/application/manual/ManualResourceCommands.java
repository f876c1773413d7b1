/*
 * Adds, increments and removes manual resource entries in a player's lists. Each call validates
 * its arguments, loads the player's state, checks its target, changes the state and saves it,
 * returning a sealed Result. Add goes through ListDestinationResolver, so it can target the
 * active, default or an explicit list. Increment and remove take a concrete list id and entry id
 * and look both up themselves. A missing list or entry becomes a Result without a save. Null
 * arguments throw NullPointerException and a quantity below one throws InvalidQuantityException,
 * both before the repository is touched.
 */
package dev.resourcelist.application.manual;

import dev.resourcelist.application.destination.ListDestination;
import dev.resourcelist.application.destination.ListDestinationResolver;
import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.application.view.ManualResourceEntryView;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.ManualResourceEntry;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceList;
import dev.resourcelist.domain.model.ResourceListId;

import java.util.Objects;
import java.util.UUID;

public final class ManualResourceCommands {
    private final PlayerResourceListRepository repository;
    private final ListDestinationResolver destinationResolver;

    public ManualResourceCommands(
            PlayerResourceListRepository repository,
            ListDestinationResolver destinationResolver
    ) {
        this.repository = Objects.requireNonNull(repository, "repository");
        this.destinationResolver = Objects.requireNonNull(destinationResolver, "destinationResolver");
    }

    /**
     * A NotFound resolution is reported as DestinationNotFound rather than ListNotFound, which
     * distinguishes add's resolved target from the direct ids of increment and remove.
     */
    public Result add(UUID playerId, ListDestination destination, ItemRef item, long quantity) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(destination, "destination");
        Objects.requireNonNull(item, "item");
        // Checked before loading, so an invalid quantity never causes a load or save.
        requirePositive(quantity);

        PlayerResourceListState state = repository.load(playerId);
        // For a Default destination the resolver calls getOrCreateDefaultList on this same state,
        // and the save below persists the state after that call.
        ListDestinationResolver.ResolutionResult resolution = destinationResolver.resolveForMutation(state, destination);
        if (resolution instanceof ListDestinationResolver.ResolutionResult.NotFound notFound) {
            return new Result.DestinationNotFound(notFound.listId());
        }

        // The cast holds because ResolutionResult permits only Resolved and NotFound, and NotFound
        // has already returned.
        ResourceListId listId = ((ListDestinationResolver.ResolutionResult.Resolved) resolution).listId();
        ManualResourceEntry entry = state.addManualResource(listId, item, quantity);
        repository.save(playerId, state);
        // The entry returned by the state is converted to a view, so the result carries a view
        // rather than the domain entry.
        return new Result.Updated(listId, ManualResourceEntryView.from(entry));
    }

    /**
     * The list is checked before the entry, so a missing list reports ListNotFound even if the
     * entry id would also be missing.
     */
    public Result increment(UUID playerId, ResourceListId listId, EntryId entryId, long amount) {
        requireIds(playerId, listId, entryId);
        requirePositive(amount);

        PlayerResourceListState state = repository.load(playerId);
        ResourceList list = state.findList(listId).orElse(null);
        if (list == null) {
            return new Result.ListNotFound(listId);
        }
        // The entry lookup runs on the list found above, before incrementManualResource is called,
        // so an unknown entry yields EntryNotFound and nothing is saved.
        if (list.findManualResource(entryId).isEmpty()) {
            return new Result.EntryNotFound(listId, entryId);
        }

        // The updated entry comes back from the state call, so the view shows the quantity after
        // the increment.
        ManualResourceEntry entry = state.incrementManualResource(listId, entryId, amount);
        repository.save(playerId, state);
        return new Result.Updated(listId, ManualResourceEntryView.from(entry));
    }

    /**
     * Follows the same list-then-entry checks as increment, but has no amount to validate.
     */
    public Result remove(UUID playerId, ResourceListId listId, EntryId entryId) {
        requireIds(playerId, listId, entryId);

        PlayerResourceListState state = repository.load(playerId);
        ResourceList list = state.findList(listId).orElse(null);
        if (list == null) {
            return new Result.ListNotFound(listId);
        }
        if (list.findManualResource(entryId).isEmpty()) {
            return new Result.EntryNotFound(listId, entryId);
        }

        // Reached only after both lookups succeed, and the state is saved only after removal.
        state.removeManualResource(listId, entryId);
        repository.save(playerId, state);
        return new Result.Removed(listId, entryId);
    }

    /**
     * Example: 0 and -5 both throw, while 1 passes; the value is included in the message.
     */
    private static void requirePositive(long quantity) {
        if (quantity <= 0L) {
            throw new InvalidQuantityException("Quantity must be greater than zero: " + quantity);
        }
    }

    private static void requireIds(UUID playerId, ResourceListId listId, EntryId entryId) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(listId, "listId");
        Objects.requireNonNull(entryId, "entryId");
    }

    /**
     * Each record's constructor rejects null fields with InvalidDomainValueException, so callers
     * can read ids from any variant.
     */
    public sealed interface Result
            permits Result.Updated,
            Result.Removed,
            Result.DestinationNotFound,
            Result.ListNotFound,
            Result.EntryNotFound {
        record Updated(ResourceListId listId, ManualResourceEntryView entry) implements Result {
            public Updated {
                if (listId == null || entry == null) {
                    throw new InvalidDomainValueException("Updated manual resource values must not be null");
                }
            }
        }

        record Removed(ResourceListId listId, EntryId entryId) implements Result {
            public Removed {
                requireResultIds(listId, entryId);
            }
        }

        record DestinationNotFound(ResourceListId listId) implements Result {
            public DestinationNotFound {
                if (listId == null) {
                    throw new InvalidDomainValueException("Missing destination id must not be null");
                }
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
         * Shared by Removed and EntryNotFound, which both need a list id and an entry id.
         */
        private static void requireResultIds(ResourceListId listId, EntryId entryId) {
            if (listId == null || entryId == null) {
                throw new InvalidDomainValueException("Manual command result ids must not be null");
            }
        }
    }
}
