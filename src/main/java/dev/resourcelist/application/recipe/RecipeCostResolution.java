/*
 * Outcome of resolving a recipe cost. It is either Success, holding a RecipeCost, or Failure,
 * which repeats the requested recipe, expected output and target quantity along with a
 * FailureReason. Both variants carry a list of RecipeCostIssue normalized the same way by
 * normalizeIssues.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public sealed interface RecipeCostResolution permits RecipeCostResolution.Success, RecipeCostResolution.Failure {

    record Success(RecipeCost cost, List<RecipeCostIssue> issues) implements RecipeCostResolution {
        public Success {
            if (cost == null || issues == null) {
                throw new InvalidDomainValueException("Recipe cost success values must not be null");
            }

            issues = normalizeIssues(issues);
        }
    }

    record Failure(RecipeRef recipe, ItemRef expectedOutput, long targetQuantity, FailureReason reason,
            List<RecipeCostIssue> issues) implements RecipeCostResolution {
        public Failure {
            if (recipe == null || expectedOutput == null || reason == null || issues == null) {
                throw new InvalidDomainValueException("Recipe cost failure values must not be null");
            }

            // Target quantity is checked here because Failure holds no RecipeCost to validate it;
            // Success relies on RecipeCost's own positive checks.
            if (targetQuantity <= 0) {
                throw new InvalidQuantityException("Target quantity must be greater than zero: " + targetQuantity);
            }

            issues = normalizeIssues(issues);
        }
    }

    enum FailureReason {
        MISSING_RECIPE,
        UNKNOWN_EXPECTED_OUTPUT,
        OUTPUT_MISMATCH,
        UNKNOWN_OUTPUT_COUNT,
        RECIPE_NOT_INTROSPECTABLE,
        UNSUPPORTED_INPUT,
        ARITHMETIC_OVERFLOW
    }

    List<RecipeCostIssue> issues();

    private static List<RecipeCostIssue> normalizeIssues(List<RecipeCostIssue> issues) {
        if (issues.stream().anyMatch(Objects::isNull)) {
            throw new InvalidDomainValueException("Recipe cost issues must not contain null");
        }

        // Sorting is by reason name, not enum order, and then by the occurrence list's string
        // form. So CRAFTING_REMAINDER_PRESENT sorts before OUTPUT_NO_DISPLAYS, and for one reason
        // [10] sorts before [2] because the character 1 precedes 2.
        return issues.stream().distinct()
                .sorted(Comparator.comparing((RecipeCostIssue issue) -> issue.reason().name()).thenComparing(issue -> issue.sourceOccurrences().toString()))
                .toList();
    }
}
