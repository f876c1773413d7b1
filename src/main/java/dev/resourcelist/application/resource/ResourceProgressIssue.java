/*
 * Represents a problem affecting one resource's progress, where only cost warnings carry the
 * underlying recipe cost reason. The constructor ties the optional to the reason in both
 * directions. The two factories build the valid shapes directly.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.Optional;

public record ResourceProgressIssue(
    Reason reason,
    Optional<RecipeCostIssue.Reason> costIssue
) {
    public ResourceProgressIssue {
        if (reason == null || costIssue == null) {
            throw new InvalidDomainValueException(
                "Resource progress issue values must not be null"
            );
        }
        // Together with the next check, this makes costIssue present exactly when reason is
        // COST_WARNING; e.g. UNKNOWN_ITEM with a cost reason fails.
        if (reason == Reason.COST_WARNING && costIssue.isEmpty()) {
            throw new InvalidDomainValueException(
                "Cost warning requires its original reason"
            );
        }
        if (reason != Reason.COST_WARNING && costIssue.isPresent()) {
            throw new InvalidDomainValueException(
                "Only cost warnings may carry a cost issue"
            );
        }
    }

    public static ResourceProgressIssue costWarning(RecipeCostIssue.Reason reason) {
        return new ResourceProgressIssue(
            Reason.COST_WARNING,
            Optional.of(reason)
        );
    }

    /**
     * Passing COST_WARNING here fails in the constructor because no cost reason is supplied;
     * costWarning builds that case.
     */
    public static ResourceProgressIssue of(Reason reason) {
        return new ResourceProgressIssue(reason, Optional.empty());
    }

    public enum Reason {
        COST_WARNING,
        UNKNOWN_ITEM,
        MATCHER_UNAVAILABLE,
        RECIPE_CHANGED,
        INVALID_SOURCE_OCCURRENCE
    }
}
