/*
 * Turns a client resource-list snapshot into an optional HUD view. create requires a connected
 * snapshot whose active list and progress carry the same list id. It then ranks progress rows by
 * priority, using their original order as the tie-break, keeps the first six as display lines and
 * counts the rest as hidden. An empty Optional means the renderer draws nothing this frame.
 */
package dev.resourcelist.client.hud;

import dev.resourcelist.client.session.ClientResourceListSnapshot;
import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

/** Orders real-list progress rows for the HUD. */
public final class ResourceListHudModel {

    /**
     * Rows past this cap are not drawn but are reported through hiddenResourceCount.
     */
    public static final int MAX_VISIBLE_RESOURCES = 6;

    /**
     * Returns empty when disconnected, when either the active list or progress is absent, when
     * their list ids differ, or when there are no rows and no issues of any kind.
     */
    public Optional<HudView> create(ClientResourceListSnapshot snapshot) {
        if (!snapshot.connected()
                || snapshot.activeList().isEmpty() || snapshot.progress().isEmpty()) {
            return Optional.empty();
        }

        WireModels.ResourceListData active = snapshot.activeList().orElseThrow();
        WireModels.ResourceListProgressData progress = snapshot.progress().orElseThrow();
        if (!active.listId().equals(progress.listId())) {
            // Hold back the mismatched pair instead of showing another list as guidance.
            return Optional.empty();
        }

        // Each row keeps its position in the progress data so rows with equal priority stay in
        // that order.
        List<IndexedProgress> ordered = new ArrayList<>();
        for (int index = 0; index < progress.resources().size(); index++) {
            ordered.add(new IndexedProgress(index, progress.resources().get(index)));
        }
        // Example: rows [complete, short, unknown, short] get priorities 2, 0, 1, 0 and sort to
        // short(1), short(3), unknown(2), complete(0), so unfinished rows come first.
        ordered.sort(Comparator
                .comparingInt((IndexedProgress value) -> priority(value.progress()))
                .thenComparingInt(IndexedProgress::index));

        List<HudResourceLine> visible = ordered.stream()
                .limit(MAX_VISIBLE_RESOURCES)
                .map(value -> line(value.progress()))
                .toList();
        // With 9 rows and the cap of 6, three rows are reported as hidden.
        int hiddenResources = Math.max(0, ordered.size() - visible.size());
        int targetIssueCount = progress.targetIssues().size();
        boolean hasCalculationIssues = !progress.issues().isEmpty();
        // A list with no rows is still shown when it has target issues or calculation issues, so
        // those warnings stay visible.
        if (visible.isEmpty() && targetIssueCount == 0 && !hasCalculationIssues) {
            return Optional.empty();
        }

        return Optional.of(new HudView(
                active.isDefault(),
                active.customName(),
                visible,
                hiddenResources,
                targetIssueCount,
                hasCalculationIssues));
    }

    /**
     * Unknown availability gives an empty allocated amount that is flagged unknown and is never
     * complete. Otherwise a row is complete when allocated >= required, so 64 of 64 is complete
     * and 63 of 64 is not.
     */
    private static HudResourceLine line(WireModels.ResourceProgressData progress) {
        long required = progress.demand().requiredQuantity();
        if (progress.availability().kind() == WireModels.AvailabilityKind.UNKNOWN) {
            return new HudResourceLine(progress.demand().descriptor(), OptionalLong.empty(), required, true, false);
        }
        // orElseThrow relies on every non-UNKNOWN availability carrying an allocated amount.
        long allocated = progress.availability().allocatedAvailable().orElseThrow();
        return new HudResourceLine(progress.demand().descriptor(), OptionalLong.of(allocated), required,
                false, allocated >= required);
    }

    /**
     * Lower values sort first: 0 for a known but short amount, 1 for unknown, 2 for satisfied.
     */
    private static int priority(WireModels.ResourceProgressData progress) {
        if (progress.availability().kind() == WireModels.AvailabilityKind.UNKNOWN) {
            return 1;
        }
        long allocated = progress.availability().allocatedAvailable().orElseThrow();
        return allocated >= progress.demand().requiredQuantity() ? 2 : 0;
    }

    private record IndexedProgress(int index, WireModels.ResourceProgressData progress) {
    }

    public record HudView(
            boolean defaultList,
            Optional<String> customName,
            List<HudResourceLine> resources,
            int hiddenResourceCount,
            int targetIssueCount,
            boolean calculationIssues) {

        /**
         * A null custom name becomes empty, and the resources are copied into an unmodifiable
         * list, so the view cannot change after create builds it.
         */
        public HudView {
            customName = customName == null ? Optional.empty() : customName;
            resources = List.copyOf(resources);
        }
    }

    /**
     * As built by line, allocated is empty exactly when unknown is true, and complete is only ever
     * true for known amounts.
     */
    public record HudResourceLine(WireModels.IngredientDescriptorData descriptor, OptionalLong allocated,
                                  long required, boolean unknown, boolean complete) {
    }
}
