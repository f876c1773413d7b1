/*
 * Reports a list-level problem for one ingredient, together with the demand sources involved; the
 * only reason defined is a demand quantity overflow.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.List;

public record ResourceListProgressIssue(
    Reason reason,
    IngredientDescriptor descriptor,
    List<ResourceDemandSource> sources
) {
    public ResourceListProgressIssue {
        // At least one source is required, so every issue can be traced to where it arose.
        if (reason == null || descriptor == null || sources == null || sources.isEmpty()) {
            throw new InvalidDomainValueException(
                "Resource list progress issue values are incomplete"
            );
        }
        sources = List.copyOf(sources);
    }

    public enum Reason {
        DEMAND_QUANTITY_OVERFLOW
    }
}
