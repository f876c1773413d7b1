/*
 * Supplies the NeoForge answers to PlatformHelper queries.
 */
package dev.resourcelist.neoforge;

import dev.resourcelist.platform.PlatformHelper;

import net.minecraft.world.item.crafting.Ingredient;

public final class NeoForgePlatformHelper implements PlatformHelper {

	@Override
	public boolean isVanillaIngredient(Ingredient ingredient) {
		// An ingredient counts as vanilla when it carries no NeoForge custom ingredient.
		return ingredient.getCustomIngredient() == null;
	}
}
