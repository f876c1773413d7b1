/*
 * Describes what a recipe ingredient slot accepts, in four closed variants, each exposing
 * previewItems as a list free of nulls and duplicates and sorted by item value string. Tag,
 * Alternatives and OpaqueCustom run their lists through normalize in the constructor, while
 * ExactItem previews just its one item.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ItemRef;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public sealed interface IngredientDescriptor
        permits IngredientDescriptor.ExactItem, IngredientDescriptor.Tag,
                IngredientDescriptor.Alternatives, IngredientDescriptor.OpaqueCustom {

    record ExactItem(ItemRef item) implements IngredientDescriptor {
        public ExactItem {
            if (item == null) throw new InvalidDomainValueException("Exact item must not be null");
        }

        @Override
        public List<ItemRef> previewItems() { // complete preview
            return List.of(item);
        }
    }

    /**
     * The record component previewItems itself implements the interface method, and the list may
     * be empty after normalization.
     */
    record Tag(TagRef tag, List<ItemRef> previewItems) implements IngredientDescriptor {
        public Tag {
            if (tag == null || previewItems == null) {
                throw new InvalidDomainValueException("Tag descriptor values must not be null");
            }

            previewItems = normalize(previewItems);
        }
    }

    record Alternatives(List<ItemRef> items) implements IngredientDescriptor {
        public Alternatives {
            if (items == null) throw new InvalidDomainValueException("Alternatives must not be null");

            items = normalize(items); // preview is complete

            // This is checked after normalize so duplicates count once: [a, a] collapses to [a]
            // and is rejected.
            if (items.size() < 2) {
                throw new InvalidDomainValueException("Alternatives requires at least two distinct items");
            }
        }

        @Override
        public List<ItemRef> previewItems() { // complete preview
            return items;
        }
    }

    record OpaqueCustom(List<ItemRef> previewItems) implements IngredientDescriptor {
        public OpaqueCustom {
            if (previewItems == null) throw new InvalidDomainValueException("Opaque custom preview must not be null");

            previewItems = normalize(previewItems); // preview may be empty
        }
    }
    
    List<ItemRef> previewItems();

    private static List<ItemRef> normalize(List<ItemRef> items) {
        if (items.stream().anyMatch(Objects::isNull)) {
            throw new InvalidDomainValueException("Ingredient preview items must not contain null");
        }

        // Dedupe uses ItemRef equality and ordering uses the value string, so the preview order
        // does not depend on input order, and the result is unmodifiable.
        return items.stream().distinct().sorted(Comparator.comparing(ItemRef::value)).toList();
    }
}
