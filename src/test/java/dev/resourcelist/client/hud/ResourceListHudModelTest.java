/*
 * Checks how ResourceListHudModel turns a client snapshot of a list and its progress into an
 * optional HUD view. Rows come from the row helper, and snapshot wraps them with the fixed list
 * and progress carrying the same id. Each test then asserts on the order of visible rows, the
 * hidden row count, or whether any view is produced at all. JUnit builds a fresh instance for each
 * test, so the model, list id and list are never shared between tests.
 */
package dev.resourcelist.client.hud;

import dev.resourcelist.client.hud.ResourceListHudModel.HudView;
import dev.resourcelist.client.session.ClientResourceListSnapshot;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ResourceListHudModelTest {
    private final ResourceListHudModel model = new ResourceListHudModel();
    private final UUID listId = UUID.randomUUID();
    private final WireModels.ResourceListData list =
            new WireModels.ResourceListData(listId, Optional.of("Base"), false, true, List.of(), List.of());

    /** A row identified by its required quantity; allocated < 0 means unknown availability. */
    private static WireModels.ResourceProgressData row(long required, long allocated) {
        // Each demand id is "d" plus the required quantity, so rows are told apart by required
        // alone. Every row demands the exact item minecraft:stone.
        WireModels.DemandData demand = new WireModels.DemandData("d" + required, new WireModels.IngredientDescriptorData(
                WireModels.IngredientKind.EXACT_ITEM, Optional.empty(), List.of("minecraft:stone")),
                required, List.of(), List.of());
        // A negative allocated value selects UNKNOWN availability with both counts empty and an
        // issue attached. Any other value selects KNOWN availability with allocated used for both
        // counts.
        WireModels.AvailabilityData availability = allocated < 0
                ? new WireModels.AvailabilityData(WireModels.AvailabilityKind.UNKNOWN, OptionalLong.empty(),
                        OptionalLong.empty(), Optional.of(new WireModels.ResourceIssueData("unknown", Optional.empty())))
                : new WireModels.AvailabilityData(WireModels.AvailabilityKind.KNOWN, OptionalLong.of(allocated),
                        OptionalLong.of(allocated), Optional.empty());
        return new WireModels.ResourceProgressData(demand, availability, List.of());
    }

    private ClientResourceListSnapshot snapshot(List<WireModels.ResourceProgressData> rows,
                                                List<WireModels.TargetProgressIssueData> targetIssues) {
        // The progress carries listId, so it matches the list. The leading true is the flag whose
        // false value yields no view in the last test.
        return new ClientResourceListSnapshot(true, Optional.of(list), Optional.of(
                new WireModels.ResourceListProgressData(listId, rows, targetIssues, List.of())));
    }

    @Test
    void ordersShortRowsThenUnknownThenCompleteKeepingServerOrderWithinEach() {
        // Expected order traced: short rows 30 (5 < 30) and 50 (49 < 50) keep their server order,
        // then unknown 20, then complete 10 and 40, where allocating 50 against 40 still counts as
        // complete.
        HudView view = model.create(snapshot(List.of(
                row(10, 10),  // complete (allocated == required)
                row(20, -1),  // unknown
                row(30, 5),   // short
                row(40, 50),  // complete
                row(50, 49)), // short
                List.of())).orElseThrow();

        assertEquals(List.of(30L, 50L, 20L, 10L, 40L),
                view.resources().stream().map(ResourceListHudModel.HudResourceLine::required).toList());
        assertEquals(List.of(false, false, false, true, true),
                view.resources().stream().map(ResourceListHudModel.HudResourceLine::complete).toList());
        // Index 2 is the row with required 20, the only unknown one.
        assertTrue(view.resources().get(2).unknown());
        assertEquals(0, view.hiddenResourceCount());
    }

    @Test
    void rowsPastTheVisibleLimitAreCountedAsHidden() {
        List<WireModels.ResourceProgressData> rows = new ArrayList<>();
        // Nine complete rows plus one short row make ten rows in all.
        for (int i = 1; i <= 9; i++) {
            rows.add(row(i, i)); // all complete
        }
        rows.add(row(100, 0)); // the one short row must still be visible
        HudView view = model.create(snapshot(rows, List.of())).orElseThrow();

        assertEquals(ResourceListHudModel.MAX_VISIBLE_RESOURCES, view.resources().size());
        assertEquals(100L, view.resources().get(0).required());
        // Ten rows with four hidden means the visible limit here is six, and the short row sorted
        // to the front instead of falling among the hidden ones.
        assertEquals(4, view.hiddenResourceCount());
    }

    @Test
    void hiddenWithoutActiveListProgressMatchingIdsOrContent() {
        WireModels.ResourceListProgressData progress =
                new WireModels.ResourceListProgressData(listId, List.of(row(1, 0)), List.of(), List.of());
        // A view needs the list, the progress, a true flag and matching ids. Removing any one of
        // these yields empty.
        assertTrue(model.create(new ClientResourceListSnapshot(true, Optional.empty(), Optional.of(progress))).isEmpty());
        assertTrue(model.create(new ClientResourceListSnapshot(true, Optional.of(list), Optional.empty())).isEmpty());
        assertTrue(model.create(new ClientResourceListSnapshot(false, Optional.of(list), Optional.of(progress))).isEmpty());
        assertTrue(model.create(new ClientResourceListSnapshot(true, Optional.of(list), Optional.of(
                new WireModels.ResourceListProgressData(UUID.randomUUID(), List.of(row(1, 0)), List.of(), List.of()))))
                .isEmpty());
        // Matching list and progress with no rows and no target issues still yields no view.
        assertTrue(model.create(snapshot(List.of(), List.of())).isEmpty());

        // No rows but a target issue still shows the HUD.
        HudView issuesOnly = model.create(snapshot(List.of(), List.of(new WireModels.TargetProgressIssueData(
                UUID.randomUUID(), "minecraft:stone", "no_recipe", List.of())))).orElseThrow();
        assertEquals(1, issuesOnly.targetIssueCount());
    }
}
