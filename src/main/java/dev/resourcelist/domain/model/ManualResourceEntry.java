package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

/** Manually added requirement for one item or resource. */
public record ManualResourceEntry(EntryId id, ItemRef item, long requiredQuantity) {

    /** Creates the entry and rejects invalid values. */
    public ManualResourceEntry {
        if (id == null) {
            throw new InvalidDomainValueException("ManualResourceEntry id must not be null");
        }
        if (item == null) {
            throw new InvalidDomainValueException("ManualResourceEntry item must not be null");
        }
        // Zero and negative quantities are rejected, so every stored entry requires at least one
        // unit.
        QuantityRules.requirePositive(requiredQuantity);
    }

    /**
     * Returns a new record with the same id; the caller must put it back into its map.
     */
    ManualResourceEntry increment(long amount) {
        return new ManualResourceEntry(id, item, QuantityRules.add(requiredQuantity, amount));
    }
}
