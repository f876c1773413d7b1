package dev.resourcelist.fabric;

import dev.resourcelist.platform.PlatformHelper;

import net.minecraft.world.item.crafting.Ingredient;

public final class FabricPlatformHelper implements PlatformHelper {
    @Override
    public boolean isVanillaIngredient(Ingredient ingredient) {
        // An ingredient counts as vanilla only when Fabric API's ingredient extension reports no
        // custom ingredient attached.
        return ingredient.getCustomIngredient() == null;
    }
}
