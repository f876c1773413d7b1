/*
 * Declares the platform hook that decides whether an ingredient counts as vanilla.
 */
package dev.resourcelist.platform;

import net.minecraft.world.item.crafting.Ingredient;

public interface PlatformHelper {
    boolean isVanillaIngredient(Ingredient ingredient);
}
