/*
 * Classifies the JavaOps form of an ingredient. A map holding only "tag" becomes a Tag, a map
 * holding only "item" becomes an ExactItem, and a list of such item maps becomes an ExactItem or
 * Alternatives. Anything else, including ids that the ItemRef or TagRef constructors reject,
 * becomes OpaqueCustom with the caller's preview items.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.TagRef;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ItemRef;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Converts codec-encoded 1.21.1 exact items and tags.
 *
 * <p>Lists made only of exact items are also preserved. Every other codec shape is opaque.</p>
 */
final class Minecraft1211IngredientCodecDescriptorReader {
    private Minecraft1211IngredientCodecDescriptorReader() {}

    static IngredientDescriptor describe(Object encodedIngredient, List<ItemRef> previewItems) {
        if (encodedIngredient instanceof Map<?, ?> map) {
            return describeValue(map, previewItems).orElseGet(() ->
                    new IngredientDescriptor.OpaqueCustom(previewItems));
        }
        // A list is classified as a whole: one bad entry makes the entire ingredient opaque.
        if (encodedIngredient instanceof List<?> values) {
            return describeExplicitAlternatives(values, previewItems);
        }
        return new IngredientDescriptor.OpaqueCustom(previewItems);
    }

    private static Optional<IngredientDescriptor> describeValue(
            Map<?, ?> value,
            List<ItemRef> previewItems
    ) {
        Object tag = value.get("tag");
        // The single-key check means a map with any second key is not a tag; exactItem then also
        // rejects it, so the result is opaque.
        if (tag instanceof String tagId && value.size() == 1) {
            // An id that TagRef rejects yields empty here, and describe turns that into
            // OpaqueCustom.
            return validTag(tagId)
                    .map(reference -> new IngredientDescriptor.Tag(reference, previewItems));
        }
        return exactItem(value).map(IngredientDescriptor.ExactItem::new);
    }

    private static IngredientDescriptor describeExplicitAlternatives(
            List<?> values,
            List<ItemRef> previewItems
    ) {
        // Non-map entries and non-item maps are dropped, then duplicates are merged. For example,
        // [{"item":"a"},{"item":"a"}] leaves 1 alternative against 2 values, so the size check
        // below makes it opaque.
        List<ItemRef> alternatives = values.stream()
                .filter(Map.class::isInstance)
                .map(entry -> (Map<?, ?>) entry)
                .map(Minecraft1211IngredientCodecDescriptorReader::exactItem)
                .flatMap(Optional::stream)
                .distinct()
                .sorted(Comparator.comparing(ItemRef::value))
                .toList();
        // Accept the list only if every entry is a distinct exact item.
        if (alternatives.size() != values.size() || alternatives.isEmpty()) {
            return new IngredientDescriptor.OpaqueCustom(previewItems);
        }
        // A one-entry list collapses to ExactItem, so [{"item":"a"}] describes the same as the
        // plain map {"item":"a"}.
        return alternatives.size() == 1
                ? new IngredientDescriptor.ExactItem(alternatives.getFirst())
                : new IngredientDescriptor.Alternatives(alternatives);
    }

    private static Optional<ItemRef> exactItem(Map<?, ?> value) {
        Object item = value.get("item");
        // Requires "item" to be the only key and a string; any other shape gives empty.
        if (item instanceof String itemId && value.size() == 1) {
            try {
                return Optional.of(new ItemRef(itemId));
            } catch (InvalidDomainValueException expected) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    private static Optional<TagRef> validTag(String tagId) {
        try {
            return Optional.of(new TagRef(tagId));
        } catch (InvalidDomainValueException expected) {
            return Optional.empty();
        }
    }
}
