/*
 * Turns item id strings into display names, item stacks and a search index. All three go through
 * one registry lookup, which reports unknown and malformed ids alike as empty. The search index
 * takes every key of the built-in item registry and pairs it with the name that displayName gives
 * it.
 */
package dev.resourcelist.client.item;

import dev.resourcelist.client.search.ItemSearchEntry;
import dev.resourcelist.client.search.ItemSearchIndex;
import dev.resourcelist.domain.exception.DomainException;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Item names, icons and the searchable item list, read from the client's item registry. */
public final class ClientItemCatalog {
    private final MinecraftItemRegistry registry = new MinecraftItemRegistry();

    /** The item's name, or the raw id when the item is unknown. */
    public Component displayName(String itemId) {
        return resolve(itemId).map(Item::getDescription).orElseGet(() -> Component.literal(itemId));
    }

    public Optional<ItemStack> stack(String itemId) {
        // Empty for the same ids that make displayName fall back to the raw id; otherwise a
        // one-item stack of the resolved item.
        return resolve(itemId).map(ItemStack::new);
    }

    public ItemSearchIndex buildSearchIndex() {
        // getString flattens each name component into the plain text that the entry is searched
        // by.
        return new ItemSearchIndex(BuiltInRegistries.ITEM.keySet().stream()
                .map(id -> new ItemSearchEntry(new ItemRef(id.toString()), displayName(id.toString()).getString()))
                .toList());
    }

    private Optional<Item> resolve(String itemId) {
        // A DomainException thrown while building the ItemRef or during the registry lookup
        // becomes an empty result, so a malformed id is handled like an unknown one.
        try {
            return registry.resolve(new ItemRef(itemId));
        } catch (DomainException invalid) {
            return Optional.empty();
        }
    }
}
