/*
 * Tests ResourceDemandConsolidator, which merges ingredient contributions from recipe targets and
 * manual entries into demands keyed by DemandId. Equal exact descriptors share one demand, with
 * quantities summed and sources kept in arrival order. Opaque custom ingredients get one demand
 * per target entry and requirement even when their descriptors are equal. When a sum passes long
 * range, that descriptor yields one list-level issue instead of a demand, and other descriptors
 * still consolidate normally.
 */
package dev.resourcelist.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.recipe.RequirementId;
import dev.resourcelist.application.resource.DemandId;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.application.resource.ResourceDemandSource;
import dev.resourcelist.application.resource.ResourceListProgressIssue;
import dev.resourcelist.application.resource.ResourceProgressIssue;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ResourceDemandConsolidatorTest {
    private static final ItemRef STICK = new ItemRef("minecraft:stick");
    private static final ItemRef APPLE = new ItemRef("minecraft:apple");
    private static final RecipeRef RECIPE = new RecipeRef("minecraft:torch_recipe");
    private static final ResourceProgressIssue WARNING = ResourceProgressIssue.costWarning(RecipeCostIssue.Reason.OPAQUE_CUSTOM_INGREDIENT);

    private final ResourceDemandConsolidator consolidator = new ResourceDemandConsolidator();

    /**
     * One requirement of RECIPE at a single occurrence index, with its requirement id built from
     * RECIPE and that index.
     */
    private static ResourceDemandSource.TargetRequirement target(EntryId target, int occurrence, long quantity) {
        return new ResourceDemandSource.TargetRequirement(target, RECIPE,
                RequirementId.fromOccurrences(RECIPE, List.of(occurrence)), List.of(occurrence), quantity);
    }

    /**
     * Each call uses a new random entry id, so separate calls give distinct sources.
     */
    private static ResourceDemandSource.ManualResource manual(long quantity) {
        return new ResourceDemandSource.ManualResource(new EntryId(UUID.randomUUID()), quantity);
    }

    private static ResourceDemandConsolidator.Contribution contribution(
            IngredientDescriptor descriptor, ResourceDemandSource source, ResourceProgressIssue... issues) {
        return new ResourceDemandConsolidator.Contribution(descriptor, source, List.of(issues));
    }

    @Test
    void mergesEqualResourcesAcrossTargetsAndManualEntriesButKeepsOpaqueOnesApart() {
        EntryId first = new EntryId(UUID.randomUUID());
        EntryId second = new EntryId(UUID.randomUUID());
        var exact = new IngredientDescriptor.ExactItem(STICK);
        var opaque = new IngredientDescriptor.OpaqueCustom(List.of(APPLE));
        var opaqueA = target(first, 0, 2);
        var stickFromTarget = target(first, 1, 2);
        var opaqueB = target(second, 0, 4);
        var stickManual = manual(3);

        // The stick descriptor arrives once from a target and once from a manual entry, and the
        // opaque descriptor arrives from two different targets.
        var result = consolidator.consolidate(List.of(
                contribution(opaque, opaqueA, WARNING),
                contribution(exact, stickFromTarget),
                contribution(opaque, opaqueB, WARNING),
                contribution(exact, stickManual)));

        // The expected list follows first appearance, not id order. The stick sums 2 + 3 = 5 and
        // lists both sources. Each opaque id joins the target entry id and the requirement id, and
        // each opaque demand keeps its own WARNING.
        assertEquals(List.of(
                new ResourceDemand(new DemandId("opaque:" + first + ":" + opaqueA.requirementId()), opaque, 2, List.of(opaqueA), List.of(WARNING)),
                new ResourceDemand(new DemandId("exact:minecraft:stick"), exact, 5, List.of(stickFromTarget, stickManual), List.of()),
                new ResourceDemand(new DemandId("opaque:" + second + ":" + opaqueB.requirementId()), opaque, 4, List.of(opaqueB), List.of(WARNING))),
                result.demands());
        // No list-level issues, so the WARNINGs stay on their demands.
        assertEquals(List.of(), result.issues());
    }

    @Test
    void quantitiesSummingPastLongRangeBecomeOneListIssueInsteadOfADemand() {
        var exact = new IngredientDescriptor.ExactItem(STICK);
        var apple = new IngredientDescriptor.ExactItem(APPLE);
        var huge = manual(Long.MAX_VALUE);
        var one = target(new EntryId(UUID.randomUUID()), 0, 1);
        var another = manual(1);
        var appleSource = manual(2);

        // The stick gets Long.MAX_VALUE and then 1, which overflows. The apple contribution,
        // placed between them, still becomes a normal demand of 2, while the stick yields no
        // demand at all.
        var result = consolidator.consolidate(List.of(
                contribution(exact, huge), contribution(apple, appleSource), contribution(exact, one), contribution(exact, another)));

        // Sources arriving after the overflow are still listed on the issue.
        assertEquals(List.of(new ResourceListProgressIssue(
                ResourceListProgressIssue.Reason.DEMAND_QUANTITY_OVERFLOW, exact, List.of(huge, one, another))), result.issues());
        assertEquals(List.of(new ResourceDemand(new DemandId("exact:minecraft:apple"), apple, 2, List.of(appleSource), List.of())),
                result.demands());
    }
}
