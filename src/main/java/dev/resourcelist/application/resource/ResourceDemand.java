/*
 * Describes one required resource: its identifier, ingredient descriptor, the total quantity
 * needed, and the sources that add up to it, plus any attached issues. The constructor requires
 * the total to be positive and to equal the exact sum of the source contributions. Downstream code
 * can therefore rely on requiredQuantity without re-adding the sources.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;

import java.util.List;
import java.util.Objects;

public record ResourceDemand(
    DemandId id,
    IngredientDescriptor descriptor,
    long requiredQuantity,
    List<ResourceDemandSource> sources,
    List<ResourceProgressIssue> issues
) {
    public ResourceDemand {
        if (id == null || descriptor == null || sources == null || issues == null) {
            throw new InvalidDomainValueException("Resource demand values must not be null");
        }
        if (requiredQuantity <= 0) {
            throw new InvalidQuantityException(
                "Demand quantity must be greater than zero: " + requiredQuantity
            );
        }
        // Copying first means later changes to the caller's list cannot alter the sources whose
        // sum is checked below.
        sources = List.copyOf(sources);
        // Duplicate issues collapse into one by equals, keeping first-seen order.
        issues = issues.stream().distinct().toList();
        if (sources.isEmpty() || sources.stream().anyMatch(Objects::isNull)) {
            throw new InvalidDomainValueException("Resource demand requires non-null sources");
        }
        if (issues.stream().anyMatch(Objects::isNull)) {
            throw new InvalidDomainValueException("Resource demand issues must not contain null");
        }
        long contributed = 0;
        try {
            for (ResourceDemandSource source : sources) {
                contributed = Math.addExact(contributed, source.contributedQuantity());
            }
        } catch (ArithmeticException exception) {
            throw new InvalidQuantityException("Demand source quantity overflow", exception);
        }
        // Example: sources contributing 2 and 3 require requiredQuantity 5. Since each source is
        // positive, the total is never smaller than the number of sources.
        if (contributed != requiredQuantity) {
            throw new InvalidDomainValueException(
                "Demand quantity must equal the sum of its source contributions"
            );
        }
    }
}
