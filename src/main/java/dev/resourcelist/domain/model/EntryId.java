package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.UUID;

/** Type-safe identifier for target entries and manual resource entries. */
public record EntryId(UUID value) {

    /** Creates the identifier and rejects missing values. */
    public EntryId {
        // Null is rejected here, so toString and map lookups can always rely on a present UUID.
        if (value == null) {
            throw new InvalidDomainValueException("EntryId value must not be null");
        }
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
