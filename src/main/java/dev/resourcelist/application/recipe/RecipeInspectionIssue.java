/*
 * A problem met while inspecting one recipe during lookup, pairing the recipe with a reason.
 * Record equality lets RecipeLookupResult drop duplicates and sort them by recipe id, then by
 * reason name.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.RecipeRef;

public record RecipeInspectionIssue(RecipeRef recipe, RecipeInspectionIssue.Reason reason) {

    public RecipeInspectionIssue {
        if (recipe == null || reason == null) {
            throw new InvalidDomainValueException("Recipe inspection issue values must not be null");
        }
    }

    public enum Reason {
        NO_DISPLAYS, DISPLAY_UNRESOLVABLE, INVALID_OUTPUT_COUNT, AMBIGUOUS_OUTPUT_COUNT, OUTPUT_ITEM_UNREGISTERED,
        INSPECTION_FAILED
    }
}
