/*
 * One recipe ingredient requirement: a descriptor, a positive quantity and the ingredient
 * positions it came from.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;

import java.util.List;

public record IngredientRequirement(RequirementId id, IngredientDescriptor descriptor, long requiredQuantity,
        List<Integer> sourceOccurrences) {

    public IngredientRequirement {
        if (id == null || descriptor == null || sourceOccurrences == null) {
            throw new InvalidDomainValueException("Ingredient requirement values must not be null");
        }

        if (requiredQuantity <= 0) {
            throw new InvalidQuantityException("Required quantity must be greater than zero: " + requiredQuantity);
        }

        // Dedupe and ascending sort come first, so checking only the first element proves every
        // index is non-negative; for example, [3, 1, 3] becomes [1, 3].
        sourceOccurrences = sourceOccurrences.stream().distinct().sorted().toList();

        if (sourceOccurrences.isEmpty() || sourceOccurrences.getFirst() < 0) {
            throw new InvalidDomainValueException("Source occurrences must contain non-negative indexes");
        }
    }
}
