/*
 * A problem noted while costing a recipe: a reason plus the ingredient positions it concerns,
 * which may be none for issues about the whole recipe.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.List;

public record RecipeCostIssue(RecipeCostIssue.Reason reason, List<Integer> sourceOccurrences) {

    public RecipeCostIssue {
        if (reason == null || sourceOccurrences == null) {
            throw new InvalidDomainValueException("Recipe cost issue values must not be null");
        }

        // Unlike IngredientRequirement, an empty list is allowed here; after dedupe and ascending
        // sort, only the first index needs the negativity check.
        sourceOccurrences = sourceOccurrences.stream().distinct().sorted().toList();

        if (!sourceOccurrences.isEmpty() && sourceOccurrences.getFirst() < 0) {
            throw new InvalidDomainValueException("Issue source occurrences must be non-negative");
        }
    }

    public static RecipeCostIssue general(Reason reason) {
        return new RecipeCostIssue(reason, List.of());
    }

    /**
     * Ties the issue to one position; a negative index throws in the constructor.
     */
    public static RecipeCostIssue atOccurrence(Reason reason, int sourceOccurrence) {
        return new RecipeCostIssue(reason, List.of(sourceOccurrence));
    }

    public enum Reason {
        OUTPUT_NO_DISPLAYS, OUTPUT_DISPLAY_UNRESOLVABLE, OUTPUT_INVALID_COUNT, OUTPUT_AMBIGUOUS_COUNT,
        OUTPUT_ITEM_UNREGISTERED, OUTPUT_INSPECTION_FAILED,

        OPAQUE_CUSTOM_INGREDIENT, CONSUMPTION_SEMANTICS_UNKNOWN, CRAFTING_REMAINDER_PRESENT
    }
}
