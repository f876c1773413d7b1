/*
 * Turns a recipe reference, an expected output item and a target quantity into either a Success
 * carrying a RecipeCost or a Failure carrying a typed reason. It first looks up the recipe holder
 * through the injected lookup, then resolves the expected item. It then hands both to
 * RecipeOutputInspector and maps that inspector's issues into general cost issues. The required
 * number of crafts comes from a ceiling division of quantity by output count, and
 * MinecraftIngredientInspector scales ingredient requirements by it. Issues from output inspection
 * are carried into whichever outcome follows, with ingredient issues appended after them.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import dev.resourcelist.application.port.RecipeCostResolver;
import dev.resourcelist.application.recipe.RecipeCost;
import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.recipe.RecipeCostResolution;
import dev.resourcelist.application.recipe.RecipeCostResolution.FailureReason;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Adapts resolved Minecraft recipes to recipe costs and typed failures.
 */
public final class MinecraftRecipeCostResolver implements RecipeCostResolver {
    private final MinecraftItemRegistry itemRegistry;
    private final RecipeOutputInspector outputInspector;
    private final MinecraftIngredientInspector ingredientInspector;
    private final Function<RecipeRef, Optional<RecipeHolder<?>>> lookup;
    private final Supplier<HolderLookup.Provider> registries;

    /**
     * Binds lookup to the server's recipe manager; the registries supplier is read on each resolve
     * call, not captured once.
     */
    public MinecraftRecipeCostResolver(MinecraftServer server) {
        this(new MinecraftItemRegistry(), reference -> lookup(server, reference), server::registryAccess);
    }

    /**
     * Lets callers inject the recipe lookup and registries; both inspectors share the same item
     * registry instance.
     */
    MinecraftRecipeCostResolver(MinecraftItemRegistry itemRegistry,
                                Function<RecipeRef, Optional<RecipeHolder<?>>> lookup,
                                Supplier<HolderLookup.Provider> registries) {
        this.itemRegistry = Objects.requireNonNull(itemRegistry);
        this.outputInspector = new RecipeOutputInspector(itemRegistry);
        this.ingredientInspector = new MinecraftIngredientInspector(itemRegistry);
        this.lookup = Objects.requireNonNull(lookup);
        this.registries = Objects.requireNonNull(registries);
    }

    @Override public RecipeCostResolution resolve(RecipeRef recipe, ItemRef expected, long quantity) {
        // A non-positive quantity throws instead of producing a Failure; every later problem is
        // reported as a Failure value.
        if (quantity <= 0) throw new InvalidQuantityException("Target quantity must be greater than zero: " + quantity);
        Optional<RecipeHolder<?>> holder;
        // Any runtime exception from the lookup becomes RECIPE_NOT_INTROSPECTABLE with no issues.
        try { holder = lookup.apply(recipe); }
        catch (RuntimeException ignored) { return fail(recipe, expected, quantity, FailureReason.RECIPE_NOT_INTROSPECTABLE, List.of()); }
        // A holder whose id string differs from the requested reference counts as missing, just
        // like an absent holder.
        if (holder.isEmpty() || !holder.get().id().toString().equals(recipe.value())) {
            return fail(recipe, expected, quantity, FailureReason.MISSING_RECIPE, List.of());
        }
        var targetItem = itemRegistry.resolve(expected);
        // An expected item absent from the registry fails before the recipe output is inspected.
        if (targetItem.isEmpty()) return fail(recipe, expected, quantity, FailureReason.UNKNOWN_EXPECTED_OUTPUT, List.of());

        var output = outputInspector.inspect(holder.get(), recipe, expected, targetItem.get(), registries.get());
        List<RecipeCostIssue> issues = output.issues().stream()
                .map(issue -> RecipeCostIssue.general(switch (issue.reason()) {
                    case NO_DISPLAYS -> RecipeCostIssue.Reason.OUTPUT_NO_DISPLAYS;
                    case DISPLAY_UNRESOLVABLE -> RecipeCostIssue.Reason.OUTPUT_DISPLAY_UNRESOLVABLE;
                    case INVALID_OUTPUT_COUNT -> RecipeCostIssue.Reason.OUTPUT_INVALID_COUNT;
                    case AMBIGUOUS_OUTPUT_COUNT -> RecipeCostIssue.Reason.OUTPUT_AMBIGUOUS_COUNT;
                    case OUTPUT_ITEM_UNREGISTERED -> RecipeCostIssue.Reason.OUTPUT_ITEM_UNREGISTERED;
                    case INSPECTION_FAILED -> RecipeCostIssue.Reason.OUTPUT_INSPECTION_FAILED;
                }))
                .toList();
        if (!output.targetMatched()) {
            // If some other item was read as the output, this is a mismatch; if nothing could be
            // read (for example a special recipe), the recipe is not introspectable.
            FailureReason reason = output.anyOutputResolved() ? FailureReason.OUTPUT_MISMATCH : FailureReason.RECIPE_NOT_INTROSPECTABLE;
            return fail(recipe, expected, quantity, reason, issues);
        }
        // Reached when the target matched but its count was not positive, so the
        // INVALID_OUTPUT_COUNT issue is kept in the failure.
        if (output.outputCount().isEmpty()) return fail(recipe, expected, quantity, FailureReason.UNKNOWN_OUTPUT_COUNT, issues);

        long outputCount = output.outputCount().getAsLong();
        long craftCount;
        // For example, quantity 10 with output count 4 needs 3 crafts.
        try { craftCount = ceilDivPositive(quantity, outputCount); }
        catch (ArithmeticException ignored) { return fail(recipe, expected, quantity, FailureReason.ARITHMETIC_OVERFLOW, issues); }

        // Ingredient totals are scaled by craftCount, not by quantity, so surplus output from the
        // last craft is still paid for.
        var ingredients = ingredientInspector.inspect(holder.get().value(), recipe, craftCount);
        if (ingredients instanceof MinecraftIngredientInspector.Failure failure) {
            List<RecipeCostIssue> allIssues = new ArrayList<>(issues);
            allIssues.addAll(failure.issues());
            return fail(recipe, expected, quantity, failure.reason(), allIssues);
        }
        var success = (MinecraftIngredientInspector.Success) ingredients;
        List<RecipeCostIssue> allIssues = new ArrayList<>(issues);
        allIssues.addAll(success.issues());
        RecipeCost cost = new RecipeCost(recipe, expected, outputCount, quantity, craftCount, success.requirements());
        return new RecipeCostResolution.Success(cost, allIssues);
    }

    /**
     * Ceiling division for positive operands: 10 and 4 give quotient 2 with remainder 2, so 3; 8
     * and 4 give exactly 2.
     */
    static long ceilDivPositive(long target, long outputCount) {
        long quotient = target / outputCount;
        return target % outputCount == 0 ? quotient : Math.addExact(quotient, 1L);
    }

    /**
     * An unparseable reference yields empty, which resolve reports as MISSING_RECIPE.
     */
    private static Optional<RecipeHolder<?>> lookup(MinecraftServer server, RecipeRef reference) {
        ResourceLocation id = ResourceLocation.tryParse(reference.value());
        if (id == null) return Optional.empty();
        return server.getRecipeManager().byKey(id);
    }

    private static RecipeCostResolution.Failure fail(
            RecipeRef recipe,
            ItemRef expected,
            long quantity,
            FailureReason reason,
            List<RecipeCostIssue> issues) {
        return new RecipeCostResolution.Failure(recipe, expected, quantity, reason, issues);
    }
}
