/*
 * Turns a recipe's ingredient list into requirements scaled by the number of crafts. Each
 * non-empty slot is described through the 1.21.1 bridge; equal transparent descriptors are merged
 * across slots, while each opaque slot stays its own requirement and adds two issues. A null
 * ingredient, a describe exception or a quantity overflow aborts with a Failure that carries the
 * issues collected so far.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.IngredientRequirement;
import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.recipe.RecipeCostResolution;
import dev.resourcelist.application.recipe.RequirementId;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;
import dev.resourcelist.platform.PlatformServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

final class MinecraftIngredientInspector {
    private final Minecraft1211IngredientBridge bridge;

    MinecraftIngredientInspector(MinecraftItemRegistry registry) { bridge = new Minecraft1211IngredientBridge(registry); }

    Result inspect(Recipe<?> recipe, RecipeRef ref, long crafts) {
        NonNullList<Ingredient> ingredients;
        try { ingredients = recipe.getIngredients(); }
        catch (RuntimeException e) { return new Failure(RecipeCostResolution.FailureReason.RECIPE_NOT_INTROSPECTABLE, List.of()); }
        // A recipe whose ingredient list cannot be read, or is null or empty, cannot be costed.
        if (ingredients == null || ingredients.isEmpty()) return new Failure(RecipeCostResolution.FailureReason.RECIPE_NOT_INTROSPECTABLE, List.of());

        Map<Object, Accumulator> grouped = new LinkedHashMap<>();
        List<RecipeCostIssue> issues = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            // The issues returned with this failure cover only the slots before this one.
            if (ingredient == null) return new Failure(RecipeCostResolution.FailureReason.UNSUPPORTED_INPUT, issues);
            // A blank cell of a shaped pattern is an empty ingredient and needs nothing.
            if (ingredient.isEmpty()) continue;
            final Minecraft1211IngredientBridge.Result described;
            try { described = bridge.describe(ingredient); }
            catch (RuntimeException e) { return new Failure(RecipeCostResolution.FailureReason.UNSUPPORTED_INPUT, issues); }
            // A slot is opaque if the bridge says so, or if the platform does not report it as
            // vanilla even when the bridge decoded an item or tag.
            boolean opaque = described.opaque() || !PlatformServices.isVanillaIngredient(ingredient);
            // When forcing opaque, the items of whatever shape was decoded are kept as previews;
            // an ExactItem becomes a one-item list.
            IngredientDescriptor descriptor = opaque ? new IngredientDescriptor.OpaqueCustom(switch (described.descriptor()) {
                case IngredientDescriptor.OpaqueCustom c -> c.previewItems(); case IngredientDescriptor.Tag t -> t.previewItems();
                case IngredientDescriptor.Alternatives a -> a.items(); case IngredientDescriptor.ExactItem x -> List.of(x.item()); }) : described.descriptor();
            // Transparent slots are grouped by descriptor equality, while opaque slots get a key
            // unique to their index so they are never merged.
            Object key = opaque ? "opaque:" + i : descriptor;
            // LinkedHashMap keeps groups in first-seen order with ascending occurrences: planks in
            // slots 0, 1 and 3 give one group with occurrences [0, 1, 3].
            grouped.computeIfAbsent(key, k -> new Accumulator(descriptor)).occurrences.add(i);
            if (opaque) {
                issues.add(RecipeCostIssue.atOccurrence(RecipeCostIssue.Reason.OPAQUE_CUSTOM_INGREDIENT, i));
                issues.add(RecipeCostIssue.atOccurrence(RecipeCostIssue.Reason.CONSUMPTION_SEMANTICS_UNKNOWN, i));
            }
        }
        List<IngredientRequirement> requirements = new ArrayList<>();
        for (Accumulator a : grouped.values()) {
            // The quantity is slot count times crafts, so 3 slots times 64 crafts gives 192; an
            // overflow fails the whole inspection.
            long q; try { q = Math.multiplyExact(a.occurrences.size(), crafts); } catch (ArithmeticException e) { return new Failure(RecipeCostResolution.FailureReason.ARITHMETIC_OVERFLOW, issues); }
            // The requirement id is derived from the recipe reference and the group's slot
            // indices.
            requirements.add(new IngredientRequirement(RequirementId.fromOccurrences(ref, List.copyOf(a.occurrences)), a.descriptor, q, List.copyOf(a.occurrences)));
        }
        return new Success(requirements, issues);
    }
    sealed interface Result permits Success, Failure {}
    /**
     * Lists are copied in the compact constructors so later changes to the builder lists cannot
     * reach the result.
     */
    record Success(List<IngredientRequirement> requirements, List<RecipeCostIssue> issues) implements Result { public Success { requirements = List.copyOf(requirements); issues = List.copyOf(issues); } }
    record Failure(RecipeCostResolution.FailureReason reason, List<RecipeCostIssue> issues) implements Result { public Failure { issues = List.copyOf(issues); } }
    /**
     * Keeps the descriptor of the first slot in the group together with every slot index that
     * joined it.
     */
    private static final class Accumulator { final IngredientDescriptor descriptor; final List<Integer> occurrences = new ArrayList<>(); Accumulator(IngredientDescriptor d) { descriptor = d; } }
}
