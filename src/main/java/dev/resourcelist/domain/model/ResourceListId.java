package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.UUID;

/** Type-safe identifier of one resource list aggregate per player. */
public record ResourceListId(UUID value) {

    /** Creates the identifier and rejects missing values. */
    public ResourceListId {
        // Null is rejected here, so toString and map lookups can always rely on a present UUID.
        if (value == null) {
            throw new InvalidDomainValueException("ResourceListId value must not be null");
        }
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
