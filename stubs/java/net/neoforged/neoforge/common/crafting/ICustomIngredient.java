// Stand-in for NeoForge's ICustomIngredient (host code, not served by any registry): an ingredient with its own matching rule.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ICustomIngredient {
    boolean test(ItemStack stack);

    /** The stacks shown for this ingredient. */
    Stream<ItemStack> getItems();

    boolean isSimple();

    /** Written as the "type" field of the encoded ingredient. */
    ResourceLocation getType();
}
