package dev.resourcelist.fabric;

import dev.resourcelist.platform.PlatformHelper;

import net.minecraft.class_1856;

public final class FabricPlatformHelper implements PlatformHelper {
    @Override
    public boolean isVanillaIngredient(class_1856 ingredient) {
        // Every ingredient counts as vanilla here, with no check on it.
        return true;
    }
}
