package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.DomainInvariantException;
import dev.resourcelist.domain.exception.EntryNotFoundException;
import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Aggregate for one named or unnamed resource list. */
public final class ResourceList {

    /** Maximum custom-list name length in Unicode code points. */
    public static final int MAX_CUSTOM_NAME_CODE_POINTS = 64;

    private final ResourceListId id;
    private final String customName;
    /**
     * Keyed by entry id. LinkedHashMap keeps insertion order, and putting a replacement under the
     * same key keeps its position.
     */
    private final Map<EntryId, TargetEntry> targets = new LinkedHashMap<>();
    private final Map<EntryId, ManualResourceEntry> manualResources = new LinkedHashMap<>();

    private ResourceList(ResourceListId id, String customName) {
        if (id == null) {
            throw new InvalidDomainValueException("ResourceList id must not be null");
        }
        this.id = id;
        // A null name marks the unnamed list; only the default list of the player state is
        // unnamed.
        this.customName = customName;
    }

    static ResourceList unnamed(ResourceListId id) {
        return new ResourceList(id, null);
    }

    static ResourceList custom(ResourceListId id, String name) {
        return new ResourceList(id, normalizeCustomName(name));
    }

    /**
     * Restores a resource list.
     *
     * @param id resource-list identifier
     * @param customName custom name, if present
     * @param targets all restored target entries
     * @param manualResources all restored manual resources
     * @return restored list
     */
    public static ResourceList restore(
            ResourceListId id,
            Optional<String> customName,
            List<TargetEntry> targets,
            List<ManualResourceEntry> manualResources) {
        if (customName == null || targets == null || manualResources == null) {
            throw new InvalidDomainValueException("Restored resource list values must not be null");
        }

        // Restored names go through the same normalization as new ones, so surrounding whitespace
        // is stripped and an over-long or blank name fails.
        ResourceList restored = new ResourceList(
                id,
                customName.map(ResourceList::normalizeCustomName).orElse(null));
        // A single id set covers both targets and manual resources, so one id can never appear in
        // both maps. nextEntryId enforces the same rule.
        Set<EntryId> entryIds = new HashSet<>();
        Set<TargetKey> targetKeys = new HashSet<>();
        Set<ItemRef> manualItems = new HashSet<>();

        for (TargetEntry target : targets) {
            if (target == null) {
                throw new InvalidDomainValueException("Restored target entry must not be null");
            }
            if (!entryIds.add(target.id())) {
                throw new DomainInvariantException("Duplicate restored entry id: " + target.id());
            }
            // At most one target per item and recipe pair, matching the merge in addTarget.
            if (!targetKeys.add(target.key())) {
                throw new DomainInvariantException("Duplicate restored target key: " + target.key());
            }
            restored.targets.put(target.id(), target);
        }
        for (ManualResourceEntry manualResource : manualResources) {
            if (manualResource == null) {
                throw new InvalidDomainValueException("Restored manual resource entry must not be null");
            }
            if (!entryIds.add(manualResource.id())) {
                throw new DomainInvariantException("Duplicate restored entry id: " + manualResource.id());
            }
            // At most one manual entry per item, matching the merge in addManualResource.
            if (!manualItems.add(manualResource.item())) {
                throw new DomainInvariantException(
                        "Duplicate restored manual resource item: " + manualResource.item());
            }
            restored.manualResources.put(manualResource.id(), manualResource);
        }
        return restored;
    }

    /**
     * Returns the resource-list identifier.
     *
     * @return resource-list identifier
     */
    public ResourceListId id() {
        return id;
    }

    /**
     * Returns the custom list name.
     *
     * @return custom name, if the list has one
     */
    public Optional<String> customName() {
        return Optional.ofNullable(customName);
    }

    /**
     * Returns all target entries in insertion order.
     *
     * @return immutable target snapshot
     */
    public List<TargetEntry> targets() {
        return List.copyOf(targets.values());
    }

    /**
     * Returns all manual resource entries in insertion order.
     *
     * @return immutable manual resource snapshot
     */
    public List<ManualResourceEntry> manualResources() {
        return List.copyOf(manualResources.values());
    }

    /**
     * Finds a target entry by identifier.
     *
     * @param entryId target entry identifier
     * @return found target entry
     */
    public Optional<TargetEntry> findTarget(EntryId entryId) {
        return Optional.ofNullable(targets.get(entryId));
    }

    /**
     * Finds a manual resource entry by identifier.
     *
     * @param entryId manual resource entry identifier
     * @return found manual resource entry
     */
    public Optional<ManualResourceEntry> findManualResource(EntryId entryId) {
        return Optional.ofNullable(manualResources.get(entryId));
    }

    /**
     * Adds a target and increments an existing equal key.
     *
     * @param item item identifier
     * @param recipe recipe identifier
     * @param quantity quantity to add
     * @param idGenerator entry identifier generator
     * @return affected target entry
     */
    TargetEntry addTarget(ItemRef item, RecipeRef recipe, long quantity, UuidGenerator idGenerator) {
        // The quantity is checked before searching, so an invalid amount never changes or creates
        // an entry.
        QuantityRules.requirePositive(quantity);
        TargetKey key = new TargetKey(item, recipe);
        // Linear scan: a matching key is merged into the existing entry, keeping its id and
        // position. Example: adding 3 to an entry holding 5 gives 8.
        for (TargetEntry existing : targets.values()) {
            if (existing.key().equals(key)) {
                TargetEntry incremented = existing.increment(quantity);
                targets.put(existing.id(), incremented);
                return incremented;
            }
        }

        // A new id is drawn only when no existing key matches.
        EntryId entryId = nextEntryId(idGenerator);
        TargetEntry created = new TargetEntry(entryId, item, recipe, quantity);
        targets.put(entryId, created);
        return created;
    }

    /**
     * Increments an existing target.
     *
     * @param entryId target entry identifier
     * @param amount added quantity
     * @return updated target entry
     */
    TargetEntry incrementTarget(EntryId entryId, long amount) {
        // The amount is checked before the lookup, so a bad amount fails as a quantity error even
        // for an unknown id.
        QuantityRules.requirePositive(amount);
        TargetEntry existing = targets.get(entryId);
        if (existing == null) {
            throw new EntryNotFoundException(entryId, "Target");
        }
        TargetEntry incremented = existing.increment(amount);
        targets.put(entryId, incremented);
        return incremented;
    }

    /**
     * Removes a target entry.
     *
     * @param entryId target entry identifier
     */
    void removeTarget(EntryId entryId) {
        // An unknown id throws instead of being ignored.
        if (targets.remove(entryId) == null) {
            throw new EntryNotFoundException(entryId, "Target");
        }
    }

    /**
     * Adds a manual item and increments an existing equal item.
     *
     * @param item item identifier
     * @param requiredQuantity quantity to add
     * @param idGenerator entry identifier generator
     * @return affected manual resource entry
     */
    ManualResourceEntry addManualResource(ItemRef item, long requiredQuantity, UuidGenerator idGenerator) {
        // The quantity is checked before the item, so a call with both invalid reports the
        // quantity.
        QuantityRules.requirePositive(requiredQuantity);
        if (item == null) {
            throw new InvalidDomainValueException("Manual resource item must not be null");
        }
        // Same merge rule as targets, but keyed by item alone.
        for (ManualResourceEntry existing : manualResources.values()) {
            if (existing.item().equals(item)) {
                ManualResourceEntry incremented = existing.increment(requiredQuantity);
                manualResources.put(existing.id(), incremented);
                return incremented;
            }
        }

        EntryId entryId = nextEntryId(idGenerator);
        ManualResourceEntry created = new ManualResourceEntry(entryId, item, requiredQuantity);
        manualResources.put(entryId, created);
        return created;
    }

    /**
     * Increments an existing manual resource entry.
     *
     * @param entryId manual resource entry identifier
     * @param amount added quantity
     * @return updated manual resource entry
     */
    ManualResourceEntry incrementManualResource(EntryId entryId, long amount) {
        QuantityRules.requirePositive(amount);
        ManualResourceEntry existing = manualResources.get(entryId);
        if (existing == null) {
            throw new EntryNotFoundException(entryId, "Manual resource");
        }
        ManualResourceEntry incremented = existing.increment(amount);
        manualResources.put(entryId, incremented);
        return incremented;
    }

    /**
     * Removes a manual resource entry.
     *
     * @param entryId manual resource entry identifier
     */
    void removeManualResource(EntryId entryId) {
        if (manualResources.remove(entryId) == null) {
            throw new EntryNotFoundException(entryId, "Manual resource");
        }
    }

    /** Removes all entries but preserves the aggregate identity. */
    void clear() {
        targets.clear();
        manualResources.clear();
    }

    /**
     * New ids are checked against both maps because targets and manual resources share one id
     * space.
     */
    private EntryId nextEntryId(UuidGenerator idGenerator) {
        if (idGenerator == null) {
            throw new InvalidDomainValueException("UUID generator must not be null");
        }
        EntryId generated = new EntryId(idGenerator.nextRequired());
        if (targets.containsKey(generated) || manualResources.containsKey(generated)) {
            throw new DomainInvariantException("UUID generator produced a duplicate entry id: " + generated);
        }
        return generated;
    }

    private static String normalizeCustomName(String name) {
        if (name == null) {
            throw new InvalidDomainValueException("Custom list name must not be null");
        }
        // strip removes leading and trailing Unicode whitespace, so "  Iron  " is stored as
        // "Iron".
        String normalized = name.strip();
        if (normalized.isEmpty()) {
            throw new InvalidDomainValueException("Custom list name must not be blank");
        }
        // Counts code points, not chars, so a character outside the Basic Multilingual Plane
        // counts once although it takes two chars.
        if (normalized.codePointCount(0, normalized.length()) > MAX_CUSTOM_NAME_CODE_POINTS) {
            throw new InvalidDomainValueException(
                    "Custom list name must contain at most " + MAX_CUSTOM_NAME_CODE_POINTS + " characters");
        }
        return normalized;
    }
}
