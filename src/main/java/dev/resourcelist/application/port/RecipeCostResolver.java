package dev.resourcelist.application.port;

import dev.resourcelist.application.recipe.RecipeCostResolution;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;

/**
 * Resolves a recipe cost from a domain recipe reference.
 *
 * <p>The caller supplies only the recipe identity, expected output, and target quantity.</p>
 */
public interface RecipeCostResolver { 

    /**
     * Resolves a recipe into a cost or a typed failure.
     *
     * @param recipe selected recipe reference
     * @param expectedOutput output that must match the recipe's real output
     * @param targetQuantity positive target output quantity
     * @return cost success or typed failure
     */
    RecipeCostResolution resolve(RecipeRef recipe, ItemRef expectedOutput, long targetQuantity);
}
