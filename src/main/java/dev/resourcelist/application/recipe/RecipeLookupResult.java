/*
 * Result of looking up recipes for a target item, as one of four variants, three of which are
 * chosen by how many distinct recipes were found. The resolved factory validates candidates,
 * merges those sharing a recipe id, orders them by id and picks NoRecipes, SingleRecipe or
 * MultipleRecipes, while unknownItem builds UnknownItem. Issue lists are deduplicated and sorted
 * by ISSUE_ORDER in every variant that holds them.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ItemRef;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.TreeMap;

public sealed interface RecipeLookupResult
        permits RecipeLookupResult.UnknownItem, RecipeLookupResult.NoRecipes,
                RecipeLookupResult.SingleRecipe, RecipeLookupResult.MultipleRecipes {

    /**
     * Orders issues by recipe id string, then by reason name, so issue lists come out in the same
     * order across calls.
     */
    Comparator<RecipeInspectionIssue> ISSUE_ORDER = Comparator
            .comparing((RecipeInspectionIssue issue) -> issue.recipe().value())
            .thenComparing(issue -> issue.reason().name());

    ItemRef target();
    List<RecipeCandidate> candidates();
    List<RecipeInspectionIssue> issues();

    static RecipeLookupResult unknownItem(ItemRef target) {
        return new UnknownItem(target);
    }

    static RecipeLookupResult resolved(ItemRef target, List<RecipeCandidate> candidates,
            List<RecipeInspectionIssue> issues) {
        if (target == null || candidates == null || issues == null) {
            throw new InvalidDomainValueException("Recipe lookup result values must not be null");
        }

        // A TreeMap keyed by recipe id string both merges duplicate candidates and yields them in
        // ascending id order.
        Map<String, RecipeCandidate> byRecipeId = new TreeMap<>();

        for (RecipeCandidate candidate : candidates) {
            if (candidate == null) {
                throw new InvalidDomainValueException("Recipe candidate must not be null");
            }

            // A candidate for another output fails the whole call rather than being skipped.
            if (!candidate.output().equals(target)) {
                throw new InvalidDomainValueException("Recipe candidate output must match lookup target");
            }

            byRecipeId.merge(candidate.recipe().value(), candidate, RecipeLookupResult::mergeCandidates);
        }

        List<RecipeCandidate> normalizedCandidates = List.copyOf(byRecipeId.values());

        List<RecipeInspectionIssue> normalizedIssues = issues.stream().distinct().sorted(ISSUE_ORDER).toList();

        // The variant follows the merged count, so two entries for the same recipe id give
        // SingleRecipe, not MultipleRecipes.
        return switch (normalizedCandidates.size()) {
            case 0 -> new NoRecipes(target, normalizedIssues);
            case 1 -> new SingleRecipe(target, normalizedCandidates.getFirst(), normalizedIssues);
            default -> new MultipleRecipes(target, normalizedCandidates, normalizedIssues);
        };
    }

    /**
     * Keeps the output count only when both sides know it and agree: 4 and 4 give 4, while 4 and
     * 8, or 4 and unknown, give unknown. Once a count is unknown, later duplicates of that recipe
     * keep it unknown.
     */
    private static RecipeCandidate mergeCandidates(RecipeCandidate first, RecipeCandidate second) {
        OptionalLong firstCount = first.outputCount();
        OptionalLong secondCount = second.outputCount();

        OptionalLong mergedCount = firstCount.isPresent() && secondCount.isPresent()
                && firstCount.getAsLong() == secondCount.getAsLong() ? firstCount : OptionalLong.empty();

        // Recipe and output are taken from first; second shares its id string and, after the
        // target check, its output.
        return new RecipeCandidate(first.recipe(), first.output(), mergedCount);
    }

    /**
     * Unlike NoRecipes, this variant holds no issues list and always reports empty candidates and
     * issues.
     */
    record UnknownItem(ItemRef target) implements RecipeLookupResult {
        public UnknownItem {
            if (target == null) {
                throw new InvalidDomainValueException("Lookup target must not be null");
            }
        }

        @Override
        public List<RecipeCandidate> candidates() {
            return List.of();
        }

        @Override
        public List<RecipeInspectionIssue> issues() {
            return List.of();
        }
    }

    /**
     * The constructor re-sorts issues, so a NoRecipes built directly gets the same issue order as
     * one built by resolved.
     */
    record NoRecipes(ItemRef target, List<RecipeInspectionIssue> issues) implements RecipeLookupResult {
        public NoRecipes {
            if (target == null || issues == null) {
                throw new InvalidDomainValueException("NoRecipes values must not be null");
            }

            issues = issues.stream().distinct().sorted(ISSUE_ORDER).toList();
        }

        @Override
        public List<RecipeCandidate> candidates() {
            return List.of();
        }
    }

    record SingleRecipe(ItemRef target, RecipeCandidate candidate,
            List<RecipeInspectionIssue> issues) implements RecipeLookupResult {
        public SingleRecipe {
            if (target == null || candidate == null || issues == null) {
                throw new InvalidDomainValueException("SingleRecipe values must not be null");
            }

            if (!candidate.output().equals(target)) {
                throw new InvalidDomainValueException("Recipe candidate output must match lookup target");
            }

            issues = issues.stream().distinct().sorted(ISSUE_ORDER).toList();
        }

        @Override
        public List<RecipeCandidate> candidates() {
            return List.of(candidate);
        }
    }

    /**
     * Candidates keep the given order here and are not merged; ordering by id and merging happen
     * only in resolved.
     */
    record MultipleRecipes(ItemRef target, List<RecipeCandidate> candidates,
            List<RecipeInspectionIssue> issues) implements RecipeLookupResult {
        public MultipleRecipes {
            if (target == null || candidates == null || issues == null) {
                throw new InvalidDomainValueException("MultipleRecipes values must not be null");
            }

            if (candidates.size() < 2) {
                throw new InvalidDomainValueException("MultipleRecipes requires at least two candidates");
            }

            // List.copyOf also rejects null candidates with a NullPointerException before the
            // output check runs.
            candidates = List.copyOf(candidates);

            if (candidates.stream().anyMatch(candidate -> !candidate.output().equals(target))) {
                throw new InvalidDomainValueException("Recipe candidate output must match lookup target");
            }

            issues = issues.stream().distinct().sorted(ISSUE_ORDER).toList();
        }
    }
}
