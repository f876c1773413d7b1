// Stand-in for Minecraft's BuiltInRegistries (host code, not served by any registry): the item registry, defaulting to minecraft:air.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(
            ResourceLocation.withDefaultNamespace("air"), Item::builtInRegistryHolder);

    static {
        ITEM.registerValue(ResourceLocation.withDefaultNamespace("air"), new Item(new Item.Properties()));
    }

    private BuiltInRegistries() {
    }
}
