package dev.resourcelist.fabric;

import dev.resourcelist.platform.PlatformHelper;

import net.minecraft.world.item.crafting.Ingredient;

public final class FabricPlatformHelper implements PlatformHelper {
    @Override
    public boolean isVanillaIngredient(Ingredient ingredient) {
        // Every ingredient counts as vanilla here, with no check on it.
        return true;
    }
}
