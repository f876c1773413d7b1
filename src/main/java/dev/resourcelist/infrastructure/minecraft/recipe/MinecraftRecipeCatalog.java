/*
 * Finds the recipes that produce a given item. It resolves the target reference to an Item, and an
 * unknown reference short-circuits to unknownItem. Otherwise every recipe from the supplier goes
 * through RecipeOutputInspector, and the matches are collected as candidates with their output
 * count. Recipes and registry access are fetched through suppliers, so each lookup reads them from
 * the server at call time.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import dev.resourcelist.application.port.RecipeCatalog;
import dev.resourcelist.application.recipe.RecipeCandidate;
import dev.resourcelist.application.recipe.RecipeInspectionIssue;
import dev.resourcelist.application.recipe.RecipeLookupResult;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Recipe lookup adapter over the server's recipe manager. */
public final class MinecraftRecipeCatalog implements RecipeCatalog {
    private final MinecraftItemRegistry itemRegistry;
    private final RecipeOutputInspector outputInspector;
    /**
     * In the public constructor this asks the server's recipe manager again on every
     * findRecipesProducing call.
     */
    private final Supplier<? extends Collection<RecipeHolder<?>>> recipes;
    private final Supplier<HolderLookup.Provider> registries;

    public MinecraftRecipeCatalog(MinecraftServer server) {
        this(new MinecraftItemRegistry(), () -> server.getRecipeManager().getRecipes(),
                server::registryAccess);
    }

    MinecraftRecipeCatalog(
            MinecraftItemRegistry itemRegistry,
            Supplier<? extends Collection<RecipeHolder<?>>> recipes,
            Supplier<HolderLookup.Provider> registries
    ) {
        this.itemRegistry = Objects.requireNonNull(itemRegistry);
        // The inspector shares the catalog's item registry, so target resolution and output
        // matching use the same mapping.
        this.outputInspector = new RecipeOutputInspector(itemRegistry);
        this.recipes = Objects.requireNonNull(recipes);
        this.registries = Objects.requireNonNull(registries);
    }

    @Override
    public RecipeLookupResult findRecipesProducing(ItemRef target) {
        Objects.requireNonNull(target);
        Optional<Item> item = itemRegistry.resolve(target);
        // No recipes are scanned for an item the registry cannot resolve.
        if (item.isEmpty()) return RecipeLookupResult.unknownItem(target);

        List<RecipeCandidate> candidates = new ArrayList<>();
        List<RecipeInspectionIssue> issues = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes.get()) {
            // The reference is the holder id's string form, which is the same text that recipe
            // lookups later compare against.
            RecipeRef ref = new RecipeRef(holder.id().toString());
            // Registry access is fetched again for each recipe inspected.
            var inspection = outputInspector.inspect(
                    holder, ref, target, item.orElseThrow(), registries.get());
            // Issues from every inspected recipe are kept, including recipes that do not produce
            // the target.
            issues.addAll(inspection.issues());
            if (inspection.targetMatched()) {
                candidates.add(new RecipeCandidate(ref, target, inspection.outputCount()));
            }
        }
        return RecipeLookupResult.resolved(target, candidates, issues);
    }
}
