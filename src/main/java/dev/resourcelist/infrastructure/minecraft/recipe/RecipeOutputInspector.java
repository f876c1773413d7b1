/*
 * Reads a recipe's result item and reports whether it is the expected item, whether any output
 * could be read at all, the positive output count, and the issues found. Checks run in order:
 * special recipe, empty result, item identity, registry reference equality, and count. Each check
 * returns as soon as it fails. Any runtime exception becomes INSPECTION_FAILED with both flags
 * false. The resolver uses the two flags to choose between mismatch and non-introspectable
 * failures.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import dev.resourcelist.application.recipe.RecipeInspectionIssue;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;

import java.util.List;
import java.util.OptionalLong;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Inspects a recipe's result item without collapsing missing or invalid counts into zero. */
final class RecipeOutputInspector {
    private final MinecraftItemRegistry itemRegistry;

    RecipeOutputInspector(MinecraftItemRegistry itemRegistry) {
        this.itemRegistry = itemRegistry;
    }

    Inspection inspect(
            RecipeHolder<?> holder,
            RecipeRef recipe,
            ItemRef expected,
            Item expectedItem,
            HolderLookup.Provider registries) {
        try {
            // Special recipes have no fixed result to read, so both flags are false.
            if (holder.value().isSpecial()) {
                return new Inspection(false, false, OptionalLong.empty(),
                        List.of(issue(recipe, RecipeInspectionIssue.Reason.NO_DISPLAYS)));
            }
            var output = holder.value().getResultItem(registries);
            if (output == null || output.isEmpty()) {
                return new Inspection(false, false, OptionalLong.empty(),
                        List.of(issue(recipe, RecipeInspectionIssue.Reason.DISPLAY_UNRESOLVABLE)));
            }
            // Items are compared by instance; a different item sets anyOutputResolved without
            // issues, which the resolver reports as OUTPUT_MISMATCH.
            boolean targetMatched = output.getItem() == expectedItem;
            if (!targetMatched) {
                return new Inspection(false, true, OptionalLong.empty(), List.of());
            }
            // The item must also map back through the registry to a reference equal to the
            // expected one; otherwise it is treated as unregistered.
            var matchedReference = itemRegistry.referenceOf(output.getItem())
                    .filter(expected::equals)
                    .orElse(null);
            if (matchedReference == null) {
                return new Inspection(false, true, OptionalLong.empty(),
                        List.of(issue(recipe, RecipeInspectionIssue.Reason.OUTPUT_ITEM_UNREGISTERED)));
            }
            // A zero or negative count keeps targetMatched true but leaves the count empty instead
            // of collapsing it to zero.
            if (output.getCount() <= 0) {
                return new Inspection(true, true, OptionalLong.empty(),
                        List.of(issue(recipe, RecipeInspectionIssue.Reason.INVALID_OUTPUT_COUNT)));
            }
            return new Inspection(true, true, OptionalLong.of(output.getCount()), List.of());
        } catch (RuntimeException ignored) {
            return new Inspection(false, false, OptionalLong.empty(),
                    List.of(issue(recipe, RecipeInspectionIssue.Reason.INSPECTION_FAILED)));
        }
    }

    private static RecipeInspectionIssue issue(RecipeRef recipe, RecipeInspectionIssue.Reason reason) {
        return new RecipeInspectionIssue(recipe, reason);
    }

    record Inspection(
            boolean targetMatched,
            boolean anyOutputResolved,
            OptionalLong outputCount,
            List<RecipeInspectionIssue> issues) {
        /**
         * Copies the list so later changes to the caller's list do not affect the record;
         * List.copyOf also rejects null elements.
         */
        Inspection { issues = List.copyOf(issues); }
    }
}
