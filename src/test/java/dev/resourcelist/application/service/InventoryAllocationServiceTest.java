/*
 * Tests InventoryAllocationService, which shares held items among several demands without counting
 * an item twice. Items are grouped into buckets, and each bucket lists the demand ids it can
 * satisfy. Demands are built through ResourceDemandConsolidator so their ids are the real ones,
 * and a snapshot can mark demands whose matcher failed. The cases cover priority by the number of
 * usable buckets and then by descriptor kind, rerouting earlier shares to reach the largest total,
 * dropping failed demands, and refusing availability sums past long range.
 */
package dev.resourcelist.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.TagRef;
import dev.resourcelist.application.resource.AllocationResult.DemandAllocation;
import dev.resourcelist.application.resource.DemandId;
import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot;
import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot.Bucket;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.application.resource.ResourceDemandSource;
import dev.resourcelist.application.resource.ResourceProgressIssue;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.ItemRef;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class InventoryAllocationServiceTest {
    private static final ItemRef OAK = new ItemRef("minecraft:oak_planks");
    private static final ItemRef BIRCH = new ItemRef("minecraft:birch_planks");
    private static final IngredientDescriptor EXACT_OAK = new IngredientDescriptor.ExactItem(OAK);
    private static final IngredientDescriptor PLANKS =
            new IngredientDescriptor.Tag(new TagRef("minecraft:planks"), List.of(OAK, BIRCH));
    private static final IngredientDescriptor OAK_OR_BIRCH = new IngredientDescriptor.Alternatives(List.of(OAK, BIRCH));
    private static final DemandId EXACT_ID = new DemandId("exact:minecraft:oak_planks");
    private static final DemandId TAG_ID = new DemandId("tag:minecraft:planks");
    /**
     * The item ids in the string are in birch, oak order although OAK_OR_BIRCH lists oak first.
     * Buckets refer to demands only by id, so these constants must equal the ids the consolidator
     * produces.
     */
    private static final DemandId ALT_ID = new DemandId("alternatives:minecraft:birch_planks|minecraft:oak_planks");

    private final InventoryAllocationService service = new InventoryAllocationService();

    /** Demand ids come from the consolidator, as in the progress query. */
    private static List<ResourceDemand> demands(Object... descriptorAndQuantity) {
        List<ResourceDemandConsolidator.Contribution> contributions = new ArrayList<>();
        for (int i = 0; i < descriptorAndQuantity.length; i += 2) {
            contributions.add(new ResourceDemandConsolidator.Contribution(
                    (IngredientDescriptor) descriptorAndQuantity[i],
                    new ResourceDemandSource.ManualResource(new EntryId(UUID.randomUUID()), (Long) descriptorAndQuantity[i + 1]),
                    List.of()));
        }
        return new ResourceDemandConsolidator().consolidate(contributions).demands();
    }

    /**
     * Every failed demand id gets the same MATCHER_UNAVAILABLE issue.
     */
    private static InventoryCompatibilitySnapshot snapshot(List<Bucket> buckets, DemandId... failed) {
        var issue = ResourceProgressIssue.of(ResourceProgressIssue.Reason.MATCHER_UNAVAILABLE);
        return new InventoryCompatibilitySnapshot(buckets,
                Stream.of(failed).map(id -> new InventoryCompatibilitySnapshot.MatcherFailure(id, issue)).toList());
    }

    /**
     * Oak can serve all three demands, while birch serves only the tag and the alternatives, for
     * 15 items in total.
     */
    private static final List<Bucket> SHARED_PLANKS = List.of(
            new Bucket("oak", 10, List.of(EXACT_ID, TAG_ID, ALT_ID)),
            new Bucket("birch", 5, List.of(TAG_ID, ALT_ID)));

    @Test
    void exactThenAlternativesThenTagShareOneInventoryWithoutCountingAnItemTwice() {
        var demands = demands(PLANKS, 6L, EXACT_OAK, 8L, OAK_OR_BIRCH, 4L);

        // Exact takes 8 of the 10 oak, and alternatives take 4 of the remaining 7, leaving 3 for
        // the tag, which asked for 6. The first number of each allocation is what the demand could
        // reach alone: 10 for exact oak and 15 for the others.
        var result = service.allocate(demands, snapshot(SHARED_PLANKS));

        // 15 planks held: exact oak (one bucket) first, then alternatives (rank before tag), tag gets the rest.
        assertEquals(List.of(
                new DemandAllocation(ALT_ID, 15, 4),
                new DemandAllocation(EXACT_ID, 10, 8),
                new DemandAllocation(TAG_ID, 15, 3)), result.allocations());
    }

    @Test
    void demandWithMatcherFailureIsLeftOutAndFreesItsShare() {
        var demands = demands(PLANKS, 6L, EXACT_OAK, 8L, OAK_OR_BIRCH, 4L);

        // The tag was served last in the previous case, so the other two keep the same figures.
        // The failed tag demand is missing from the list rather than shown with zero.
        var result = service.allocate(demands, snapshot(SHARED_PLANKS, TAG_ID));

        assertEquals(List.of(
                new DemandAllocation(ALT_ID, 15, 4),
                new DemandAllocation(EXACT_ID, 10, 8)), result.allocations());
    }

    @Test
    void fewerCompatibleBucketsOutranksDescriptorKind() {
        var demands = demands(EXACT_OAK, 6L, PLANKS, 3L);
        var buckets = List.of(
                new Bucket("oak_named", 3, List.of(EXACT_ID)),
                new Bucket("oak_plain", 3, List.of(EXACT_ID, TAG_ID)));

        // Exact can use both buckets, 6 items, but the tag can use only oak_plain. The tag takes
        // all 3 of oak_plain, leaving oak_named's 3 for the exact demand of 6.
        var result = service.allocate(demands, snapshot(buckets));

        // The tag can only use one bucket, so it is served before the exact item.
        assertEquals(List.of(
                new DemandAllocation(EXACT_ID, 6, 3),
                new DemandAllocation(TAG_ID, 3, 3)), result.allocations());
    }

    @Test
    void reroutesEarlierAllocationsToReachTheMaximumTotal() {
        var demands = demands(EXACT_OAK, 5L, PLANKS, 6L);
        // The exact demand first draws from the shared bucket; the tag can only be filled if that
        // share is moved to the exact-only bucket.
        var buckets = List.of(
                new Bucket("a_shared", 5, List.of(EXACT_ID, TAG_ID)),
                new Bucket("b_exact_only", 5, List.of(EXACT_ID)),
                new Bucket("c_tag_only", 1, List.of(TAG_ID)));

        // Both demands are filled only when the exact demand uses all of b_exact_only and the tag
        // gets a_shared plus c_tag_only: exact can reach 5 + 5 = 10, and the tag 5 + 1 = 6.
        var result = service.allocate(demands, snapshot(buckets));

        assertEquals(List.of(
                new DemandAllocation(EXACT_ID, 10, 5),
                new DemandAllocation(TAG_ID, 6, 6)), result.allocations());
    }

    @Test
    void rejectsRawAvailabilityPastLongRange() {
        var demands = demands(EXACT_OAK, 1L);
        // Each bucket holds Long.MAX_VALUE / 2 + 1, so the two together exceed Long.MAX_VALUE by
        // one. allocate must throw InvalidQuantityException even though only 1 item is demanded.
        var buckets = List.of(
                new Bucket("oak_a", Long.MAX_VALUE / 2 + 1, List.of(EXACT_ID)),
                new Bucket("oak_b", Long.MAX_VALUE / 2 + 1, List.of(EXACT_ID)));

        assertThrows(InvalidQuantityException.class, () -> service.allocate(demands, snapshot(buckets)));
    }
}
