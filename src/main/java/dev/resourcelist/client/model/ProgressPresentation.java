/*
 * Builds display data for one progress row. Unknown availability shows "?" against the
 * requirement, leaves the raw amount empty and is never complete. Known availability shows the
 * allocated amount, marks the row complete once it meets the requirement, and carries the raw
 * amount alongside.
 */
package dev.resourcelist.client.model;

import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.Objects;
import java.util.OptionalLong;

/** Preserves the availability boundary instead of flattening unknown to zero. */
public record ProgressPresentation(
        String primaryText,
        boolean complete,
        boolean unknown,
        OptionalLong rawAvailable,
        WireModels.IngredientKind ingredientKind) {

    public static ProgressPresentation from(WireModels.ResourceProgressData progress) {
        Objects.requireNonNull(progress, "progress");
        long required = progress.demand().requiredQuantity();
        WireModels.AvailabilityData availability = progress.availability();
        // Example: with 32 required, the text is "? / 32".
        if (availability.kind() == WireModels.AvailabilityKind.UNKNOWN) {
            return new ProgressPresentation(
                    "? / " + required,
                    false,
                    true,
                    OptionalLong.empty(),
                    progress.demand().descriptor().kind());
        }

        // Known availability must carry both amounts. Allocated decides the text and completion,
        // while raw is carried through unchanged. Example: allocated 40, raw 50 and required 32
        // give "40 / 32", complete, with raw 50.
        long allocated = availability.allocatedAvailable().orElseThrow();
        long raw = availability.rawAvailable().orElseThrow();
        return new ProgressPresentation(
                allocated + " / " + required,
                allocated >= required,
                false,
                OptionalLong.of(raw),
                progress.demand().descriptor().kind());
    }
}
