package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

/** Target item and recipe with a desired output quantity. */
public record TargetEntry(EntryId id, ItemRef item, RecipeRef recipe, long quantity) {

    /** Creates the entry and rejects invalid values. */
    public TargetEntry {
        if (id == null) {
            throw new InvalidDomainValueException("TargetEntry id must not be null");
        }
        if (item == null) {
            throw new InvalidDomainValueException("TargetEntry item must not be null");
        }
        if (recipe == null) {
            throw new InvalidDomainValueException("TargetEntry recipe must not be null");
        }
        // Zero and negative quantities are rejected, so every target asks for at least one item.
        QuantityRules.requirePositive(quantity);
    }

    /**
     * Returns the item-recipe identity key.
     *
     * @return immutable identity key
     */
    public TargetKey key() {
        // Built fresh on each call; equal item and recipe give equal keys, which addTarget uses to
        // merge.
        return new TargetKey(item, recipe);
    }

    /**
     * Keeps the id, so the caller can replace the entry in place.
     */
    TargetEntry increment(long amount) {
        return new TargetEntry(id, item, recipe, QuantityRules.add(quantity, amount));
    }
}
