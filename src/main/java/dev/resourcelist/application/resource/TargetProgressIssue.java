/*
 * Records why a target entry's recipe cost could not be resolved, with the failure reason and the
 * detailed cost issues behind it.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.recipe.RecipeCostResolution;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.List;

public record TargetProgressIssue(
    EntryId targetEntryId,
    RecipeRef recipe,
    RecipeCostResolution.FailureReason reason,
    List<RecipeCostIssue> details
) {
    public TargetProgressIssue {
        if (targetEntryId == null || recipe == null || reason == null || details == null) {
            throw new InvalidDomainValueException(
                "Target progress issue values must not be null"
            );
        }
        // Repeated details are removed by equals while keeping first-seen order, and the resulting
        // list is unmodifiable.
        details = details.stream().distinct().toList();
    }
}
