// Stand-in for Minecraft's Items (host code, not served by any registry): the always-present air item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.getOptional(ResourceLocation.withDefaultNamespace("air")).orElseThrow();

    private Items() {
    }
}
