/*
 * Records where part of a demand's quantity comes from. Either it is a requirement of a target
 * entry's recipe, tied to the occurrences it was derived from, or it is a manually added resource
 * entry. Both variants expose contributedQuantity, which ResourceDemand sums, and both require it
 * to be strictly positive through the shared requirePositive check.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.application.recipe.RequirementId;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.List;

public sealed interface ResourceDemandSource
    permits ResourceDemandSource.TargetRequirement, ResourceDemandSource.ManualResource {

    long contributedQuantity();

    record TargetRequirement(
        EntryId targetEntryId,
        RecipeRef recipe,
        RequirementId requirementId,
        List<Integer> sourceOccurrences,
        long contributedQuantity
    ) implements ResourceDemandSource {
        public TargetRequirement {
            if (targetEntryId == null || recipe == null || requirementId == null
                || sourceOccurrences == null) {
                throw new InvalidDomainValueException(
                    "Target requirement source values must not be null"
                );
            }
            // Occurrences are deduplicated and sorted ascending, so checking only the first
            // element proves all are non-negative; e.g. [3, 1, 3] becomes [1, 3].
            sourceOccurrences = sourceOccurrences.stream().distinct().sorted().toList();
            // An empty list is refused, so each target requirement names at least one occurrence.
            if (sourceOccurrences.isEmpty() || sourceOccurrences.getFirst() < 0) {
                throw new InvalidDomainValueException(
                    "Target requirement source requires non-negative occurrences"
                );
            }
            requirePositive(contributedQuantity);
        }
    }

    record ManualResource(
        EntryId manualEntryId,
        long contributedQuantity
    ) implements ResourceDemandSource {
        public ManualResource {
            if (manualEntryId == null) {
                throw new InvalidDomainValueException("Manual resource source id must not be null");
            }
            requirePositive(contributedQuantity);
        }
    }

    /**
     * Zero is refused as well, so a source never contributes nothing to its demand.
     */
    private static void requirePositive(long quantity) {
        if (quantity <= 0) {
            throw new InvalidQuantityException(
                "Demand source contribution must be greater than zero: " + quantity
            );
        }
    }
}
