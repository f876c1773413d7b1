/*
 * Non-blank string identifier for an ingredient requirement, which fromOccurrences derives from a
 * recipe and its source positions.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.List;

public record RequirementId(String value) {

    public RequirementId {
        if (value == null || value.isBlank()) {
            throw new InvalidDomainValueException("RequirementId must not be blank");
        }
    }

    public static RequirementId fromOccurrences(RecipeRef recipe, List<Integer> sourceOccurrences) {
        if (recipe == null || sourceOccurrences == null || sourceOccurrences.isEmpty()) {
            throw new InvalidDomainValueException("RequirementId requires a recipe and source occurrences");
        }

        // Joins the occurrences in the given order after a # sign: recipe X with [0, 2] gives
        // X#0,2, while [2, 0] gives a different id, X#2,0.
        return new RequirementId(
                recipe.value() + "#" + String.join(",", sourceOccurrences.stream().map(String::valueOf).toList()));
    }

    @Override
    public String toString() {
        return value;
    }
}
