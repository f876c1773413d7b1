/*
 * Resolved cost of crafting a target quantity of an output with one recipe: the per-craft output
 * count, the number of crafts and the ingredient requirements.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;

import java.util.List;
import java.util.Objects;

public record RecipeCost(RecipeRef recipe, ItemRef output, long outputCount, long targetQuantity, long craftsNeeded,
        List<IngredientRequirement> requirements) {
    
    public RecipeCost {
        if (recipe == null || output == null || requirements == null) {
            throw new InvalidDomainValueException("Recipe cost values must not be null");
        }

        // Each quantity is checked on its own, so a 0 in any of them fails with an
        // InvalidQuantityException naming that label.
        requirePositive(outputCount, "Output count");
        requirePositive(targetQuantity, "Target quantity");
        requirePositive(craftsNeeded, "Crafts needed");

        // checked before copying, since List.copyOf rejects null elements itself
        if (requirements.stream().anyMatch(Objects::isNull)) {
            throw new InvalidDomainValueException("Recipe requirements must not contain null");
        }

        // Stores an unmodifiable list, so the record cannot be changed later through the caller's
        // list.
        requirements = List.copyOf(requirements);
    }

    private static void requirePositive(long value, String label) {
        if (value <= 0) {
            throw new InvalidQuantityException(label + " must be greater than zero: " + value);
        }
    }
}
