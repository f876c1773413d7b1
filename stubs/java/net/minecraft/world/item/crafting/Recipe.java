// Stand-in for Minecraft's Recipe (host code, not served by any registry): ingredients in, one result stack out.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface Recipe<I> {
    NonNullList<Ingredient> getIngredients();

    ItemStack getResultItem(HolderLookup.Provider registries);

    /** Special recipes compute their result at craft time and have no fixed result item. */
    default boolean isSpecial() {
        return false;
    }
}
