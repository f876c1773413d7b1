/*
 * Port that looks up the recipes producing a given output item.
 */
package dev.resourcelist.application.port;

import dev.resourcelist.application.recipe.RecipeLookupResult;
import dev.resourcelist.domain.model.ItemRef;

public interface RecipeCatalog {
    RecipeLookupResult findRecipesProducing(ItemRef output);
}
