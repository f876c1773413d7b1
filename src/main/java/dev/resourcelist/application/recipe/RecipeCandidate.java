/*
 * A recipe that can produce an output, with its per-craft output count when known; an empty
 * OptionalLong means the count is unknown.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.OptionalLong;

public record RecipeCandidate(RecipeRef recipe, ItemRef output, OptionalLong outputCount) {

    public RecipeCandidate {
        if (recipe == null || output == null || outputCount == null) {
            throw new InvalidDomainValueException("Recipe candidate values must not be null");
        }

        // A known count must be positive, so withKnownCount with 0 or a negative count throws here
        // rather than producing a candidate.
        if (outputCount.isPresent() && outputCount.getAsLong() <= 0) {
            throw new InvalidDomainValueException("Recipe output count must be positive when known");
        }
    }

    public static RecipeCandidate withKnownCount(RecipeRef recipe, ItemRef output, long outputCount) {
        return new RecipeCandidate(recipe, output, OptionalLong.of(outputCount));
    }

    public static RecipeCandidate withUnknownCount(RecipeRef recipe, ItemRef output) {
        return new RecipeCandidate(recipe, output, OptionalLong.empty());
    }
}
