/*
 * Tests how RecipeLookupResult.resolved classifies the recipe candidates for one output item. With
 * no candidates it gives NoRecipes, carrying the inspection issues. One distinct recipe id gives
 * SingleRecipe, and several give MultipleRecipes. The cases also fix the sorting and deduplication
 * that resolved applies to issues and candidates.
 */
package dev.resourcelist.application.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.List;

import org.junit.jupiter.api.Test;

class RecipeLookupResultTest {
    private static final ItemRef TORCH = new ItemRef("minecraft:torch");
    private static final RecipeRef A = new RecipeRef("minecraft:a_torch");
    private static final RecipeRef B = new RecipeRef("minecraft:b_torch");
    private static final RecipeRef C = new RecipeRef("minecraft:c_torch");

    @Test
    void noCandidatesGivesNoRecipesWithSortedDistinctIssues() {
        var late = new RecipeInspectionIssue(B, RecipeInspectionIssue.Reason.NO_DISPLAYS);
        var earlyZ = new RecipeInspectionIssue(A, RecipeInspectionIssue.Reason.NO_DISPLAYS);
        var earlyA = new RecipeInspectionIssue(A, RecipeInspectionIssue.Reason.INSPECTION_FAILED);

        // The issue list holds late twice and is out of order.
        var result = RecipeLookupResult.resolved(TORCH, List.of(), List.of(late, earlyA, late, earlyZ));

        var none = assertInstanceOf(RecipeLookupResult.NoRecipes.class, result);
        // The expected order puts recipe A before B. Within A, INSPECTION_FAILED comes before
        // NO_DISPLAYS, and the duplicate late appears only once.
        assertEquals(List.of(earlyA, earlyZ, late), none.issues());
    }

    @Test
    void candidatesSharingOneRecipeIdMergeIntoSingleRecipeKeepingOnlyAgreedCount() {
        // Both candidates share recipe id A, so each result is a single merged candidate. Matching
        // counts (4 and 4) keep 4, while differing counts (4 and 2) give an unknown count rather
        // than either value.
        var agreed = RecipeLookupResult.resolved(TORCH, List.of(
                RecipeCandidate.withKnownCount(A, TORCH, 4), RecipeCandidate.withKnownCount(A, TORCH, 4)), List.of());
        var disagreed = RecipeLookupResult.resolved(TORCH, List.of(
                RecipeCandidate.withKnownCount(A, TORCH, 4), RecipeCandidate.withKnownCount(A, TORCH, 2)), List.of());

        assertEquals(RecipeCandidate.withKnownCount(A, TORCH, 4),
                assertInstanceOf(RecipeLookupResult.SingleRecipe.class, agreed).candidate());
        assertEquals(RecipeCandidate.withUnknownCount(A, TORCH),
                assertInstanceOf(RecipeLookupResult.SingleRecipe.class, disagreed).candidate());
    }

    @Test
    void severalRecipeIdsGiveMultipleRecipesSortedById() {
        // Input order C, A, B must come back as A, B, C. The candidate with an unknown count is
        // placed by its id like the others.
        var result = RecipeLookupResult.resolved(TORCH, List.of(
                RecipeCandidate.withKnownCount(C, TORCH, 1),
                RecipeCandidate.withKnownCount(A, TORCH, 4),
                RecipeCandidate.withUnknownCount(B, TORCH)), List.of());

        var multiple = assertInstanceOf(RecipeLookupResult.MultipleRecipes.class, result);
        assertEquals(List.of(
                RecipeCandidate.withKnownCount(A, TORCH, 4),
                RecipeCandidate.withUnknownCount(B, TORCH),
                RecipeCandidate.withKnownCount(C, TORCH, 1)), multiple.candidates());
    }
}
