/*
 * Runs ResourceListProgressQuery over a real list state with a fixed recipe cost resolver and an
 * inventory provider that records what it is asked. A failed target becomes a target issue. Costed
 * requirements and manual entries are then consolidated into demands. Only demands without
 * overflow reach the provider and receive availability and issues. One test checks all of these
 * outputs for a single list.
 */
package dev.resourcelist.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.resourcelist.application.port.InventoryCompatibilityProvider;
import dev.resourcelist.application.port.RecipeCostResolver;
import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.IngredientRequirement;
import dev.resourcelist.application.recipe.RecipeCost;
import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.recipe.RecipeCostResolution;
import dev.resourcelist.application.recipe.RequirementId;
import dev.resourcelist.application.recipe.TagRef;
import dev.resourcelist.application.resource.DemandId;
import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot;
import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot.Bucket;
import dev.resourcelist.application.resource.ResourceAvailability;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.application.resource.ResourceListProgressIssue;
import dev.resourcelist.application.resource.ResourceProgressIssue;
import dev.resourcelist.application.resource.TargetProgressIssue;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResourceListProgressQueryTest {
    private static final ItemRef TORCH = new ItemRef("minecraft:torch");
    private static final ItemRef LANTERN = new ItemRef("minecraft:lantern");
    private static final ItemRef STICK = new ItemRef("minecraft:stick");
    private static final ItemRef COAL = new ItemRef("minecraft:coal");
    private static final ItemRef APPLE = new ItemRef("minecraft:apple");
    private static final RecipeRef TORCH_RECIPE = new RecipeRef("minecraft:torch_recipe");
    private static final RecipeRef GONE_RECIPE = new RecipeRef("minecraft:gone_recipe");
    private static final DemandId PLANKS_ID = new DemandId("tag:minecraft:planks");
    private static final DemandId STICK_ID = new DemandId("exact:minecraft:stick");
    private static final DemandId APPLE_ID = new DemandId("exact:minecraft:apple");
    private static final ResourceProgressIssue UNKNOWN_ITEM = ResourceProgressIssue.of(ResourceProgressIssue.Reason.UNKNOWN_ITEM);

    /**
     * Every requirement is tied to TORCH_RECIPE. The occurrence indexes both form the requirement
     * id and are kept on the requirement, since cost warnings are attached by occurrence.
     */
    private static IngredientRequirement requirement(IngredientDescriptor descriptor, long quantity, Integer... occurrences) {
        return new IngredientRequirement(RequirementId.fromOccurrences(TORCH_RECIPE, List.of(occurrences)),
                descriptor, quantity, List.of(occurrences));
    }

    /** Torch costs planks, a stick and coal; the lantern's recipe is gone. */
    private static final RecipeCostResolver RESOLVER = (recipe, expected, quantity) -> recipe.equals(TORCH_RECIPE)
            ? new RecipeCostResolution.Success(new RecipeCost(recipe, expected, 4, quantity, 2, List.of(
                    requirement(new IngredientDescriptor.Tag(new TagRef("minecraft:planks"), List.of()), 4, 0, 2),
                    requirement(new IngredientDescriptor.ExactItem(STICK), 2, 1),
                    requirement(new IngredientDescriptor.ExactItem(COAL), 2, 3))),
                    List.of(RecipeCostIssue.atOccurrence(RecipeCostIssue.Reason.CRAFTING_REMAINDER_PRESENT, 1)))
            : new RecipeCostResolution.Failure(recipe, expected, quantity, RecipeCostResolution.FailureReason.MISSING_RECIPE, List.of());

    @Test
    void failedTargetBecomesTargetIssueWhileOtherDemandsGetProgress() {
        PlayerResourceListState state = PlayerResourceListState.empty();
        var listId = state.getOrCreateDefaultList().id();
        state.addTarget(listId, TORCH, TORCH_RECIPE, 8);
        var lantern = state.addTarget(listId, LANTERN, GONE_RECIPE, 1);
        // Stick totals 2 from the torch plus 3 manual, for 5. Coal totals 2 plus Long.MAX_VALUE,
        // which overflows.
        state.addManualResource(listId, STICK, 3);
        state.addManualResource(listId, COAL, Long.MAX_VALUE);
        state.addManualResource(listId, APPLE, 2);
        List<DemandId> captured = new ArrayList<>();
        // The provider returns fixed data: 10 items usable for planks, 4 for the stick, and a
        // matcher failure for the apple.
        InventoryCompatibilityProvider provider = demands -> {
            demands.stream().map(ResourceDemand::id).forEach(captured::add);
            return new InventoryCompatibilitySnapshot(
                    List.of(new Bucket("oak", 10, List.of(PLANKS_ID)), new Bucket("stick", 4, List.of(STICK_ID))),
                    List.of(new InventoryCompatibilitySnapshot.MatcherFailure(APPLE_ID, UNKNOWN_ITEM)));
        };

        var progress = new ResourceListProgressQuery(RESOLVER, provider).calculate(state, listId);

        // The lantern's failure carries its entry id and recipe and does not stop the other
        // demands from being computed.
        assertEquals(List.of(new TargetProgressIssue(lantern.id(), GONE_RECIPE, RecipeCostResolution.FailureReason.MISSING_RECIPE, List.of())),
                progress.targetIssues());
        // Coal overflowed (target 2 + manual Long.MAX_VALUE), so it is never captured or allocated.
        assertEquals(List.of(PLANKS_ID, STICK_ID, APPLE_ID), captured);
        // Exactly one list-level issue, the coal overflow.
        assertEquals(List.of(ResourceListProgressIssue.Reason.DEMAND_QUANTITY_OVERFLOW),
                progress.issues().stream().map(ResourceListProgressIssue::reason).toList());
        var resources = progress.resources();
        assertEquals(List.of(PLANKS_ID, STICK_ID, APPLE_ID), resources.stream().map(r -> r.demand().id()).toList());

        // Planks can reach 10 and is given its full need of 4. The stick can reach only 4 of its
        // 5, so it gets 4.
        assertEquals(new ResourceAvailability.Known(10, 4), resources.get(0).availability());
        assertEquals(List.of(), resources.get(0).issues());
        // The manual stick merges with the recipe's stick; the occurrence-1 warning lands only there.
        assertEquals(5, resources.get(1).demand().requiredQuantity());
        assertEquals(new ResourceAvailability.Known(4, 4), resources.get(1).availability());
        assertEquals(List.of(ResourceProgressIssue.costWarning(RecipeCostIssue.Reason.CRAFTING_REMAINDER_PRESENT)),
                resources.get(1).issues());
        // The apple's matcher failure makes its availability Unknown with that issue, and the same
        // issue is its only resource issue.
        assertEquals(new ResourceAvailability.Unknown(UNKNOWN_ITEM), resources.get(2).availability());
        assertEquals(List.of(UNKNOWN_ITEM), resources.get(2).issues());
    }
}
