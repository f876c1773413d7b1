/*
 * Describes an Ingredient by first collecting preview item references from its matching stacks. It
 * then encodes the ingredient with Ingredient.CODEC into plain Java maps and lists and passes
 * those to Minecraft1211IngredientCodecDescriptorReader for classification. The result also flags
 * whether the descriptor ended up opaque.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import com.mojang.serialization.JavaOps;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** Converts 1.21.1 ingredients to descriptors, with preview items sorted by item id. */
final class Minecraft1211IngredientBridge {
    private final MinecraftItemRegistry registry;

    Minecraft1211IngredientBridge(MinecraftItemRegistry registry) {
        this.registry = registry;
    }

    Result describe(Ingredient ingredient) {
        // Drops empty stacks and items without a registry reference, removes duplicates and sorts
        // by reference value, so the same ingredient always gives the same preview order.
        List<ItemRef> previewItems = Arrays.stream(ingredient.getItems())
                .filter(stack -> stack != null && !stack.isEmpty())
                .map(ItemStack::getItem)
                .map(registry::referenceOf)
                .flatMap(Optional::stream)
                .distinct()
                .sorted(Comparator.comparing(ItemRef::value))
                .toList();
        // If encoding fails, the ingredient falls back to OpaqueCustom carrying the preview items.
        IngredientDescriptor descriptor = Ingredient.CODEC.encodeStart(JavaOps.INSTANCE, ingredient)
                .result()
                .map(encoded -> Minecraft1211IngredientCodecDescriptorReader.describe(
                        encoded, previewItems))
                .orElseGet(() -> new IngredientDescriptor.OpaqueCustom(previewItems));
        // The flag is true for both opaque paths: an encoding failure and a shape the reader
        // rejects.
        return new Result(descriptor, descriptor instanceof IngredientDescriptor.OpaqueCustom);
    }

    record Result(IngredientDescriptor descriptor, boolean opaque) {}
}
