package dev.resourcelist.infrastructure.minecraft.registry;

import dev.resourcelist.domain.model.ItemRef;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Bidirectionally resolves item identifiers against Minecraft's built-in item registry.
 *
 * <p>Domain references remain stable registry identifier strings. Resolution is bare-item
 * lookup; item components are not inspected.
 */
public final class MinecraftItemRegistry {
    private final Function<ResourceLocation, Optional<Item>> itemLookup;
    private final Function<Item, Optional<ResourceLocation>> identifierLookup;

    /** Creates a resolver bound to the built-in item registry. */
    public MinecraftItemRegistry() {
        this(MinecraftItemRegistry::findBuiltInItem, MinecraftItemRegistry::findBuiltInResourceLocation);
    }

    /**
     * Lookups are injectable; both must be non-null.
     */
    MinecraftItemRegistry(Function<ResourceLocation, Optional<Item>> itemLookup,
                          Function<Item, Optional<ResourceLocation>> identifierLookup) {
        this.itemLookup = Objects.requireNonNull(itemLookup, "itemLookup");
        this.identifierLookup = Objects.requireNonNull(identifierLookup, "identifierLookup");
    }

    /**
     * Resolves a stable item reference without throwing for malformed or absent registry identifiers.
     */
    public Optional<Item> resolve(ItemRef reference) {
        Objects.requireNonNull(reference, "reference");
        // tryParse returns null for a malformed identifier instead of throwing, so this returns
        // empty.
        ResourceLocation identifier = ResourceLocation.tryParse(reference.value());
        if (identifier == null) return Optional.empty();
        return itemLookup.apply(identifier);
    }

    /**
     * Returns the stable registry identifier only for a registered item instance.
     */
    public Optional<ItemRef> referenceOf(Item item) {
        Objects.requireNonNull(item, "item");
        return identifierLookup.apply(item).map(identifier -> new ItemRef(identifier.toString()));
    }

    private static Optional<Item> findBuiltInItem(ResourceLocation identifier) {
        return BuiltInRegistries.ITEM.getOptional(identifier);
    }

    /**
     * The built-in item registry is defaulted, so getKey can return the default key for an
     * unregistered item. The round-trip through getOptional with an identity check ensures the
     * identifier belongs to this exact instance.
     */
    private static Optional<ResourceLocation> findBuiltInResourceLocation(Item item) {
        ResourceLocation identifier = BuiltInRegistries.ITEM.getKey(item);
        if (identifier == null || !BuiltInRegistries.ITEM.containsKey(identifier)) return Optional.empty();
        return BuiltInRegistries.ITEM.getOptional(identifier).filter(registered -> registered == item).map(ignored -> identifier);
    }
}
