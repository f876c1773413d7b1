/*
 * Checks how describe maps an ingredient's encoded form, written as plain maps and lists, to an
 * IngredientDescriptor. A map holding only "item" or only "tag" becomes an exact item or a tag. A
 * list of distinct single-item maps becomes sorted alternatives, or one exact item when it has one
 * entry. Anything else becomes OpaqueCustom, and PREVIEW is carried into tag and opaque results
 * unchanged.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.TagRef;
import dev.resourcelist.domain.model.ItemRef;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class Minecraft1211IngredientCodecDescriptorReaderTest {
    private static final ItemRef STICK = new ItemRef("minecraft:stick");
    private static final ItemRef COAL = new ItemRef("minecraft:coal");
    /**
     * The preview is passed to every describe call and expected back as given.
     */
    private static final List<ItemRef> PREVIEW = List.of(COAL, STICK);

    private static IngredientDescriptor describe(Object encoded) {
        return Minecraft1211IngredientCodecDescriptorReader.describe(encoded, PREVIEW);
    }

    @Test
    void describesSingleItemAndTagMaps() {
        assertEquals(new IngredientDescriptor.ExactItem(STICK), describe(Map.of("item", "minecraft:stick")));
        assertEquals(new IngredientDescriptor.Tag(new TagRef("minecraft:planks"), PREVIEW),
                describe(Map.of("tag", "minecraft:planks")));
    }

    @Test
    void describesListOfDistinctItemsAsSortedAlternativesAndSingletonListAsExactItem() {
        // Input order is stick then coal, but the alternatives come out sorted, coal first.
        assertEquals(new IngredientDescriptor.Alternatives(List.of(COAL, STICK)),
                describe(List.of(Map.of("item", "minecraft:stick"), Map.of("item", "minecraft:coal"))));
        assertEquals(new IngredientDescriptor.ExactItem(STICK), describe(List.of(Map.of("item", "minecraft:stick"))));
    }

    @Test
    void treatsDuplicateListEntriesAndExtraMapKeysAsOpaqueKeepingPreview() {
        var opaque = new IngredientDescriptor.OpaqueCustom(PREVIEW);

        // A repeated item makes the list opaque instead of collapsing it.
        assertEquals(opaque, describe(List.of(Map.of("item", "minecraft:stick"), Map.of("item", "minecraft:stick"))));
        // Any key besides "item" or "tag" makes the map opaque.
        assertEquals(opaque, describe(Map.of("item", "minecraft:stick", "count", 2)));
        assertEquals(opaque, describe(Map.of("tag", "minecraft:planks", "extra", "x")));
        // A list entry with an extra key drops out, so the whole list is opaque.
        assertEquals(opaque, describe(List.of(Map.of("item", "minecraft:stick"), Map.of("item", "minecraft:coal", "count", 2))));
    }
}
