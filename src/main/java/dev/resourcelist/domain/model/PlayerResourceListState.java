package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.DefaultListCannotBeDeletedException;
import dev.resourcelist.domain.exception.DomainInvariantException;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.ResourceListNotFoundException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Root state of all per-player resource lists. */
public final class PlayerResourceListState {

    private final UuidGenerator idGenerator;
    /**
     * LinkedHashMap keeps lists in creation order; after restore they follow the order of the
     * input list.
     */
    private final Map<ResourceListId, ResourceList> lists = new LinkedHashMap<>();

    /**
     * When set, defaultListId names an unnamed list in the map and activeListId names a list in
     * the map. Every other list has a custom name.
     */
    private ResourceListId defaultListId;
    private ResourceListId activeListId;

    private PlayerResourceListState(UuidGenerator idGenerator) {
        if (idGenerator == null) {
            throw new InvalidDomainValueException("UUID generator must not be null");
        }
        this.idGenerator = idGenerator;
    }

    /**
     * Creates an empty player state with random UUID generation.
     *
     * @return state without lists
     */
    public static PlayerResourceListState empty() {
        return empty(UuidGenerator.random());
    }

    /**
     * Creates an empty player state.
     *
     * @param idGenerator identifier generator
     * @return state without lists
     */
    public static PlayerResourceListState empty(UuidGenerator idGenerator) {
        return new PlayerResourceListState(idGenerator);
    }

    /**
     * Restores a player state.
     *
     * @param defaultListId identifier of the default list, if present
     * @param activeListId identifier of the active list, if present
     * @param lists all restored resource lists
     * @return restored state
     */
    public static PlayerResourceListState restore(
            Optional<ResourceListId> defaultListId,
            Optional<ResourceListId> activeListId,
            List<ResourceList> lists) {
        return restore(defaultListId, activeListId, lists, UuidGenerator.random());
    }

    /**
     * Restores a player state.
     *
     * @param defaultListId identifier of the default list, if present
     * @param activeListId identifier of the active list, if present
     * @param lists all restored resource lists
     * @param idGenerator identifier generator
     * @return restored state
     */
    public static PlayerResourceListState restore(
            Optional<ResourceListId> defaultListId,
            Optional<ResourceListId> activeListId,
            List<ResourceList> lists,
            UuidGenerator idGenerator) {
        // The Optionals themselves must not be null; absence is expressed with Optional.empty().
        if (defaultListId == null || activeListId == null || lists == null) {
            throw new InvalidDomainValueException("Restored player state values must not be null");
        }

        PlayerResourceListState restored = new PlayerResourceListState(idGenerator);
        for (ResourceList list : lists) {
            if (list == null) {
                throw new InvalidDomainValueException("Restored resource list must not be null");
            }
            // putIfAbsent finds duplicate ids without overwriting the first list.
            if (restored.lists.putIfAbsent(list.id(), list) != null) {
                throw new DomainInvariantException("Duplicate restored resource list id: " + list.id());
            }
        }

        // The default is resolved after all lists are registered, so it may point at any position
        // in the input.
        defaultListId.ifPresent(id -> {
            ResourceList defaultList = restored.lists.get(id);
            if (defaultList == null) {
                throw new DomainInvariantException("Default list does not exist: " + id);
            }
            // Only the default list may be unnamed, and it must be.
            if (defaultList.customName().isPresent()) {
                throw new DomainInvariantException("Default list must not have a custom name: " + id);
            }
            restored.defaultListId = id;
        });
        activeListId.ifPresent(id -> {
            if (!restored.lists.containsKey(id)) {
                throw new DomainInvariantException("Active list does not exist: " + id);
            }
            restored.activeListId = id;
        });
        // An active list may exist without a default, but a default needs an active list, as
        // getOrCreateDefaultList always sets both.
        if (restored.defaultListId != null && restored.activeListId == null) {
            throw new DomainInvariantException("A restored default list requires an active list");
        }

        // Runs after the default is set; with no default, every restored list must have a custom
        // name.
        for (ResourceList list : restored.lists.values()) {
            if (list.customName().isEmpty() && !list.id().equals(restored.defaultListId)) {
                throw new DomainInvariantException(
                        "Only the default list may omit a custom name: " + list.id());
            }
        }
        return restored;
    }

    /**
     * Returns the default list identifier, if a default list exists.
     *
     * @return default list identifier
     */
    public Optional<ResourceListId> defaultListId() {
        return Optional.ofNullable(defaultListId);
    }

    /**
     * Returns the active list identifier.
     *
     * @return active list identifier
     */
    public Optional<ResourceListId> activeListId() {
        return Optional.ofNullable(activeListId);
    }

    /**
     * Returns the default list.
     *
     * @return default resource list
     */
    public Optional<ResourceList> defaultList() {
        return Optional.ofNullable(defaultListId).map(lists::get);
    }

    /**
     * Returns the active list.
     *
     * @return active resource list
     */
    public Optional<ResourceList> activeList() {
        return Optional.ofNullable(activeListId).map(lists::get);
    }

    /**
     * Returns all player lists in insertion order.
     *
     * @return immutable list snapshot
     */
    public List<ResourceList> lists() {
        // The list is a copy, but its ResourceList elements are the live aggregates.
        return List.copyOf(lists.values());
    }

    /**
     * Finds a resource list by identifier.
     *
     * @param listId list identifier
     * @return found list
     */
    public Optional<ResourceList> findList(ResourceListId listId) {
        requireId(listId);
        return Optional.ofNullable(lists.get(listId));
    }

    /**
     * Gets the default list and creates it when missing.
     *
     * @return default resource list
     */
    public ResourceList getOrCreateDefaultList() {
        // Repeated calls return the same list and create nothing new.
        if (defaultListId != null) {
            return requireList(defaultListId);
        }

        ResourceListId generatedId = nextListId();
        ResourceList defaultList = ResourceList.unnamed(generatedId);
        lists.put(generatedId, defaultList);
        defaultListId = generatedId;
        // Only fills an empty selection; an already active custom list stays active.
        if (activeListId == null) {
            activeListId = generatedId;
        }
        return defaultList;
    }

    /**
     * Creates a named list without changing the active selection.
     *
     * @param name custom list name
     * @return created list
     */
    public ResourceList createCustomList(String name) {
        // An invalid name throws in ResourceList.custom before anything is stored, so the state
        // stays unchanged.
        ResourceListId generatedId = nextListId();
        ResourceList customList = ResourceList.custom(generatedId, name);
        lists.put(generatedId, customList);
        return customList;
    }

    /**
     * Changes the active resource list.
     *
     * @param listId target list identifier
     */
    public void setActiveList(ResourceListId listId) {
        requireList(listId);
        activeListId = listId;
    }

    /**
     * Removes a non-default resource list.
     *
     * @param listId list identifier
     */
    public void removeList(ResourceListId listId) {
        ResourceList existing = requireList(listId);
        if (listId.equals(defaultListId)) {
            throw new DefaultListCannotBeDeletedException(listId);
        }

        // If the active list is removed and no default exists, the default is created first and
        // becomes the new active list. Example: active custom list A, no default; removing A
        // creates unnamed list D, removes A and activates D.
        ResourceListId fallbackId = defaultListId;
        if (listId.equals(activeListId) && fallbackId == null) {
            fallbackId = getOrCreateDefaultList().id();
        }
        // Removing an inactive list leaves the active selection untouched.
        lists.remove(existing.id());
        if (listId.equals(activeListId)) {
            activeListId = fallbackId;
        }
    }

    /**
     * Clears a list without deleting the list identity.
     *
     * @param listId list identifier
     */
    public void clearList(ResourceListId listId) {
        // Only entries are removed; the id, name and default or active status stay.
        requireList(listId).clear();
    }

    /**
     * Adds or increments a target item.
     *
     * @param listId target list identifier
     * @param item item identifier
     * @param recipe recipe identifier
     * @param quantity quantity to add
     * @return affected target entry
     */
    public TargetEntry addTarget(ResourceListId listId, ItemRef item, RecipeRef recipe, long quantity) {
        // The state's generator is passed, so entry ids come from the same source as list ids.
        return requireList(listId).addTarget(item, recipe, quantity, idGenerator);
    }

    /**
     * Increments a target entry.
     *
     * @param listId target list identifier
     * @param entryId target entry identifier
     * @param amount added quantity
     * @return updated target entry
     */
    public TargetEntry incrementTarget(ResourceListId listId, EntryId entryId, long amount) {
        return requireList(listId).incrementTarget(entryId, amount);
    }

    /**
     * Removes a target entry.
     *
     * @param listId target list identifier
     * @param entryId target entry identifier
     */
    public void removeTarget(ResourceListId listId, EntryId entryId) {
        requireList(listId).removeTarget(entryId);
    }

    /**
     * Adds or increments a manual resource item.
     *
     * @param listId target list identifier
     * @param item item identifier
     * @param requiredQuantity quantity to add
     * @return affected manual resource entry
     */
    public ManualResourceEntry addManualResource(ResourceListId listId, ItemRef item, long requiredQuantity) {
        return requireList(listId).addManualResource(item, requiredQuantity, idGenerator);
    }

    /**
     * Increments a manual resource entry.
     *
     * @param listId target list identifier
     * @param entryId manual resource entry identifier
     * @param amount added quantity
     * @return updated manual resource entry
     */
    public ManualResourceEntry incrementManualResource(ResourceListId listId, EntryId entryId, long amount) {
        return requireList(listId).incrementManualResource(entryId, amount);
    }

    /**
     * Removes a manual resource entry.
     *
     * @param listId target list identifier
     * @param entryId manual resource entry identifier
     */
    public void removeManualResource(ResourceListId listId, EntryId entryId) {
        requireList(listId).removeManualResource(entryId);
    }

    /**
     * A null id fails with InvalidDomainValueException, an unknown id with
     * ResourceListNotFoundException.
     */
    private ResourceList requireList(ResourceListId listId) {
        requireId(listId);
        ResourceList list = lists.get(listId);
        if (list == null) {
            throw new ResourceListNotFoundException(listId);
        }
        return list;
    }

    private ResourceListId nextListId() {
        // A generator that repeats a UUID fails here instead of silently replacing an existing
        // list.
        ResourceListId generated = new ResourceListId(idGenerator.nextRequired());
        if (lists.containsKey(generated)) {
            throw new DomainInvariantException(
                    "UUID generator produced a duplicate resource list id: " + generated);
        }
        return generated;
    }

    private static void requireId(ResourceListId listId) {
        if (listId == null) {
            throw new InvalidDomainValueException("ResourceListId must not be null");
        }
    }
}
