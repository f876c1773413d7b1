package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

/** Identity key of a target item and its selected recipe. */
public record TargetKey(ItemRef item, RecipeRef recipe) {

    /** Creates an identity key and rejects missing values. */
    public TargetKey {
        // Same item with different recipes gives different keys, so both targets can coexist in
        // one list.
        if (item == null) {
            throw new InvalidDomainValueException("TargetKey item must not be null");
        }
        if (recipe == null) {
            throw new InvalidDomainValueException("TargetKey recipe must not be null");
        }
    }
}
